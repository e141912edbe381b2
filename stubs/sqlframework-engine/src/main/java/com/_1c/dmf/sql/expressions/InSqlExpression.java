// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Whether the expression equals one of the values.
 */
public final class InSqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final List<SqlExpression> values;

    public InSqlExpression(SqlExpression expression, List<SqlExpression> values)
    {
        this.expression = expression;
        this.values = ImmutableList.copyOf(values);
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public List<SqlExpression> getValues()
    {
        return values;
    }
}

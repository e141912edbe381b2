// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The expression parsed as a timestamp.
 */
public final class ToDateTimeSqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final String format;

    public ToDateTimeSqlExpression(SqlExpression expression, String format)
    {
        this.expression = expression;
        this.format = format;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public String getFormat()
    {
        return format;
    }
}

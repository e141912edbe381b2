// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Length characters of the expression from the 1-based start.
 */
public final class SubstringSqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final SqlExpression start;
    private final SqlExpression length;

    public SubstringSqlExpression(SqlExpression expression, SqlExpression start, SqlExpression length)
    {
        this.expression = expression;
        this.start = start;
        this.length = length;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public SqlExpression getStart()
    {
        return start;
    }

    public SqlExpression getLength()
    {
        return length;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The string padded on the left with the fill to the length.
 */
public final class LeftPadSqlExpression implements SqlExpression
{
    private final SqlExpression string;
    private final SqlExpression length;
    private final SqlExpression fill;

    public LeftPadSqlExpression(SqlExpression string, SqlExpression length, SqlExpression fill)
    {
        this.string = string;
        this.length = length;
        this.fill = fill;
    }

    public SqlExpression getString()
    {
        return string;
    }

    public SqlExpression getLength()
    {
        return length;
    }

    public SqlExpression getFill()
    {
        return fill;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The string with length characters from start replaced.
 */
public final class StuffSqlExpression implements SqlExpression
{
    private final SqlExpression string;
    private final SqlExpression toReplace;
    private final int start;
    private final int length;

    public StuffSqlExpression(SqlExpression string, SqlExpression toReplace, int start, int length)
    {
        this.string = string;
        this.toReplace = toReplace;
        this.start = start;
        this.length = length;
    }

    public SqlExpression getString()
    {
        return string;
    }

    public SqlExpression getToReplace()
    {
        return toReplace;
    }

    public int getStart()
    {
        return start;
    }

    public int getLength()
    {
        return length;
    }
}

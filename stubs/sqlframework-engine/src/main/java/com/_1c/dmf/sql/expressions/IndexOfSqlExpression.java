// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The 1-based position of the substring in the string, 0 when absent.
 */
public final class IndexOfSqlExpression implements SqlExpression
{
    private final SqlExpression subString;
    private final SqlExpression string;

    public IndexOfSqlExpression(SqlExpression subString, SqlExpression string)
    {
        this.subString = subString;
        this.string = string;
    }

    public SqlExpression getSubString()
    {
        return subString;
    }

    public SqlExpression getString()
    {
        return string;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The string with each occurrence of the pattern replaced.
 */
public final class ReplaceSqlExpression implements SqlExpression
{
    private final SqlExpression string;
    private final SqlExpression pattern;
    private final SqlExpression stringToReplace;

    public ReplaceSqlExpression(SqlExpression string, SqlExpression pattern, SqlExpression stringToReplace)
    {
        this.string = string;
        this.pattern = pattern;
        this.stringToReplace = stringToReplace;
    }

    public SqlExpression getString()
    {
        return string;
    }

    public SqlExpression getPattern()
    {
        return pattern;
    }

    public SqlExpression getStringToReplace()
    {
        return stringToReplace;
    }
}

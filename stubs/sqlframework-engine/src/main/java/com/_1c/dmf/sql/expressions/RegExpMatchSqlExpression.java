// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Whether the expression matches the regular expression.
 */
public final class RegExpMatchSqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final String regExp;

    public RegExpMatchSqlExpression(SqlExpression expression, String regExp)
    {
        this.expression = expression;
        this.regExp = regExp;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public String getRegExp()
    {
        return regExp;
    }
}

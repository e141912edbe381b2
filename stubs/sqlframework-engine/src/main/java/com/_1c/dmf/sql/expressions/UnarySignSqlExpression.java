// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The operand with a sign: -operand when negative, +operand otherwise.
 */
public final class UnarySignSqlExpression implements SqlExpression
{
    private final boolean negative;
    private final SqlExpression operand;

    public UnarySignSqlExpression(boolean negative, SqlExpression operand)
    {
        this.negative = negative;
        this.operand = operand;
    }

    public boolean isNegative()
    {
        return negative;
    }

    public SqlExpression getOperand()
    {
        return operand;
    }
}

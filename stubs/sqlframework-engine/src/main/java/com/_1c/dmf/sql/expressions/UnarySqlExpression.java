// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * An expression over one operand.
 */
public abstract class UnarySqlExpression implements SqlExpression
{
    private final SqlExpression operand;

    public UnarySqlExpression(SqlExpression operand)
    {
        this.operand = operand;
    }

    public SqlExpression getOperand()
    {
        return operand;
    }
}

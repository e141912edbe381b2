// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com.e1c.annotations.Nullable;

/**
 * COUNT(*) with no operand, COUNT(operand) or COUNT(DISTINCT operand).
 */
public final class CountSqlExpression implements SqlExpression
{
    @Nullable
    private final SqlExpression operand;
    private final boolean distinct;

    public CountSqlExpression(@Nullable SqlExpression operand, boolean distinct)
    {
        this.operand = operand;
        this.distinct = distinct;
    }

    @Nullable
    public SqlExpression getOperand()
    {
        return operand;
    }

    public boolean isDistinct()
    {
        return distinct;
    }
}

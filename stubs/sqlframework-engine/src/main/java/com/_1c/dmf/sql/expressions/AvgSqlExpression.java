// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The aggregate average of the operand, of its distinct values when asked.
 */
public final class AvgSqlExpression extends UnarySqlExpression
{
    private final boolean distinct;

    public AvgSqlExpression(SqlExpression operand, boolean distinct)
    {
        super(operand);
        this.distinct = distinct;
    }

    public boolean isDistinct()
    {
        return distinct;
    }
}

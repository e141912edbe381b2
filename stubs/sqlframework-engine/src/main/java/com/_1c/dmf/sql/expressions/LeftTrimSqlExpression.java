// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * X without leading spaces.
 */
public final class LeftTrimSqlExpression extends UnarySqlExpression
{
    public LeftTrimSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

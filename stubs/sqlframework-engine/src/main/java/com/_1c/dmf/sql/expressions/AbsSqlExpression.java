// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * ABS(x).
 */
public final class AbsSqlExpression extends UnarySqlExpression
{
    public AbsSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

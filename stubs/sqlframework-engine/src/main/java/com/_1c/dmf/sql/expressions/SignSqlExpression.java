// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The sign of x (-1, 0 or 1).
 */
public final class SignSqlExpression extends UnarySqlExpression
{
    public SignSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

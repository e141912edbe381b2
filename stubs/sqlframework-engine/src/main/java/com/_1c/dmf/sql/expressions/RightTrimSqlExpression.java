// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * X without trailing spaces.
 */
public final class RightTrimSqlExpression extends UnarySqlExpression
{
    public RightTrimSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

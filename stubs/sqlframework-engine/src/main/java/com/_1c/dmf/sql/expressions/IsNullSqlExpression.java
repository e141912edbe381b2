// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * X IS NULL.
 */
public final class IsNullSqlExpression extends UnarySqlExpression
{
    public IsNullSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

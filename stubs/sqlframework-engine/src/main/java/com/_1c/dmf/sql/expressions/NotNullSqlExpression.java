// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * X IS NOT NULL.
 */
public final class NotNullSqlExpression extends UnarySqlExpression
{
    public NotNullSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

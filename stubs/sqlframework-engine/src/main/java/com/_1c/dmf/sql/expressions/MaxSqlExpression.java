// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The aggregate maximum of x.
 */
public final class MaxSqlExpression extends UnarySqlExpression
{
    public MaxSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

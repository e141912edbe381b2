// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The aggregate minimum of x.
 */
public final class MinSqlExpression extends UnarySqlExpression
{
    public MinSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

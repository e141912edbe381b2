// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The smallest integer not below x.
 */
public final class CeilingSqlExpression extends UnarySqlExpression
{
    public CeilingSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

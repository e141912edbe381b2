// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The size of x in bytes.
 */
public final class SizeSqlExpression extends UnarySqlExpression
{
    public SizeSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

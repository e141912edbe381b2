// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The code of the first character of x.
 */
public final class UnicodeSqlExpression extends UnarySqlExpression
{
    public UnicodeSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

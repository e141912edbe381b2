// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The base 10 logarithm of x.
 */
public final class Log10SqlExpression extends UnarySqlExpression
{
    public Log10SqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

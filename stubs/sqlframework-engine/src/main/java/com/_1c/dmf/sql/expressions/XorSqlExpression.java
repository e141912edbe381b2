// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left XOR right (bitwise).
 */
public final class XorSqlExpression extends BinarySqlExpression
{
    public XorSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left, or right when left is NULL.
 */
public final class NvlSqlExpression extends BinarySqlExpression
{
    public NvlSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left < right.
 */
public final class LtSqlExpression extends BinarySqlExpression
{
    public LtSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

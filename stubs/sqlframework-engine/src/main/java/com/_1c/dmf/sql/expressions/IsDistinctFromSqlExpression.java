// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left IS DISTINCT FROM right.
 */
public final class IsDistinctFromSqlExpression extends BinarySqlExpression
{
    public IsDistinctFromSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

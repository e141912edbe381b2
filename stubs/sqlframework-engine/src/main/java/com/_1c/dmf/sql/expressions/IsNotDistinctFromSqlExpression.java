// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left IS NOT DISTINCT FROM right.
 */
public final class IsNotDistinctFromSqlExpression extends BinarySqlExpression
{
    public IsNotDistinctFromSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

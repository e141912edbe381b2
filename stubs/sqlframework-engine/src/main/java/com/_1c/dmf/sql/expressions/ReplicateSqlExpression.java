// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The string left repeated right times.
 */
public final class ReplicateSqlExpression extends BinarySqlExpression
{
    public ReplicateSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

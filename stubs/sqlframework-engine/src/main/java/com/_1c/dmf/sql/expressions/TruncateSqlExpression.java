// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left truncated to right decimal places.
 */
public final class TruncateSqlExpression extends BinarySqlExpression
{
    public TruncateSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left AND right.
 */
public final class AndSqlExpression extends BinarySqlExpression
{
    public AndSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left OR right.
 */
public final class OrSqlExpression extends BinarySqlExpression
{
    public OrSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

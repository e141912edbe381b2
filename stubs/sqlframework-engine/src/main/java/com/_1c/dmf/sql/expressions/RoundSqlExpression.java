// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * Left rounded to right decimal places.
 */
public final class RoundSqlExpression extends BinarySqlExpression
{
    public RoundSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The largest integer not above x.
 */
public final class FloorSqlExpression extends UnarySqlExpression
{
    public FloorSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

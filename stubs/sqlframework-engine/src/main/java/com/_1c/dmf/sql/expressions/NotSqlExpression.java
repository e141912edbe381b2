// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * NOT x.
 */
public final class NotSqlExpression extends UnarySqlExpression
{
    public NotSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

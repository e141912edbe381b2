// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * X in lower case.
 */
public final class ToLowerSqlExpression extends UnarySqlExpression
{
    public ToLowerSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

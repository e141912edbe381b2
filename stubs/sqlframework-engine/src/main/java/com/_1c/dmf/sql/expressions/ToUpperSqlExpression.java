// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * X in upper case.
 */
public final class ToUpperSqlExpression extends UnarySqlExpression
{
    public ToUpperSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

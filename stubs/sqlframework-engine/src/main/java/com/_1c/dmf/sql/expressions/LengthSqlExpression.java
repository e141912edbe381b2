// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The length of the string x.
 */
public final class LengthSqlExpression extends UnarySqlExpression
{
    public LengthSqlExpression(SqlExpression operand)
    {
        super(operand);
    }
}

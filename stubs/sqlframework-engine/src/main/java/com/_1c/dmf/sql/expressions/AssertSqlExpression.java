// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * An assertion: fails with the right operand as message when the left one is false.
 */
public final class AssertSqlExpression extends BinarySqlExpression
{
    public AssertSqlExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

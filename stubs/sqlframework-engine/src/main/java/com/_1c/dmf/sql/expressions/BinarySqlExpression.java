// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * An expression over two operands.
 */
public abstract class BinarySqlExpression implements SqlExpression
{
    private final SqlExpression left;
    private final SqlExpression right;

    public BinarySqlExpression(SqlExpression left, SqlExpression right)
    {
        this.left = left;
        this.right = right;
    }

    public SqlExpression getLeft()
    {
        return left;
    }

    public SqlExpression getRight()
    {
        return right;
    }
}

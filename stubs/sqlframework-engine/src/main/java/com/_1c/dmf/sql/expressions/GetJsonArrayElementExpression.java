// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * The element of the JSON array left at the index right.
 */
public final class GetJsonArrayElementExpression extends BinarySqlExpression
{
    public GetJsonArrayElementExpression(SqlExpression left, SqlExpression right)
    {
        super(left, right);
    }
}

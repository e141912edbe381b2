// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlType;

/**
 * The expression converted to the data type.
 */
public final class CastSqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final SqlType dataType;

    public CastSqlExpression(SqlExpression expression, SqlType dataType)
    {
        this.expression = expression;
        this.dataType = dataType;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public SqlType getDataType()
    {
        return dataType;
    }
}

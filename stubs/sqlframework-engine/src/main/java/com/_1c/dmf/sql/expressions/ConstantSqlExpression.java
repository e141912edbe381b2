// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlType;
import com.e1c.annotations.Nullable;

/**
 * A constant of a type; with no type, NULL.
 */
public final class ConstantSqlExpression implements SqlExpression
{
    @Nullable
    private final SqlType type;
    @Nullable
    private final Object value;

    public ConstantSqlExpression(@Nullable SqlType type, @Nullable Object value)
    {
        this.type = type;
        this.value = value;
    }

    @Nullable
    public SqlType getType()
    {
        return type;
    }

    @Nullable
    public Object getValue()
    {
        return value;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types.postgresql;

import com._1c.dmf.sql.SqlType;
import com.e1c.annotations.Nullable;

/**
 * The PostgreSQL type MVARCHAR, with or without a length.
 */
public final class MVarcharPostgresqlType implements SqlType
{
    @Nullable
    private final Integer length;

    public MVarcharPostgresqlType(@Nullable Integer length)
    {
        this.length = length;
    }

    @Nullable
    public Integer getLength()
    {
        return length;
    }
}

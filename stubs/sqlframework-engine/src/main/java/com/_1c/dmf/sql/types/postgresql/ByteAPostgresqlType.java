// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types.postgresql;

import com._1c.dmf.sql.SqlType;

/**
 * The PostgreSQL type BYTEA, stored inline and uncompressed when plain storage is set.
 */
public final class ByteAPostgresqlType implements SqlType
{
    private final boolean plainStorage;

    public ByteAPostgresqlType(boolean plainStorage)
    {
        this.plainStorage = plainStorage;
    }

    public boolean isPlainStorage()
    {
        return plainStorage;
    }
}

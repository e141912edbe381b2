// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types.postgresql;

import com._1c.dmf.sql.SqlType;

/**
 * The PostgreSQL type VARCHAR(n).
 */
public final class VarcharPostgresqlType implements SqlType
{
    private final int length;

    public VarcharPostgresqlType(int length)
    {
        this.length = length;
    }

    public int getLength()
    {
        return length;
    }
}

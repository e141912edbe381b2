// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types.postgresql;

import com._1c.dmf.sql.SqlType;

/**
 * The PostgreSQL type BIT(n).
 */
public final class BitPostgresqlType implements SqlType
{
    private final int bitCount;

    public BitPostgresqlType(int bitCount)
    {
        this.bitCount = bitCount;
    }

    public int getBitCount()
    {
        return bitCount;
    }
}

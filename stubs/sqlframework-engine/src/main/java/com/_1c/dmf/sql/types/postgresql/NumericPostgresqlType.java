// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types.postgresql;

import com._1c.dmf.sql.SqlType;

/**
 * The PostgreSQL type NUMERIC(p, s), or NUMERIC when the precision is 0.
 */
public final class NumericPostgresqlType implements SqlType
{
    private final int precision;
    private final int scale;

    public NumericPostgresqlType(int precision, int scale)
    {
        this.precision = precision;
        this.scale = scale;
    }

    public int getPrecision()
    {
        return precision;
    }

    public int getScale()
    {
        return scale;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types.postgresql;

import com._1c.dmf.sql.SqlType;

/**
 * The PostgreSQL type INT2.
 */
public final class Int2PostgresqlType implements SqlType
{
    public Int2PostgresqlType()
    {
    }
}

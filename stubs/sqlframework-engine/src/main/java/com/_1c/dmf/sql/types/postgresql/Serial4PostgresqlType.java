// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types.postgresql;

import com._1c.dmf.sql.SqlType;

/**
 * The PostgreSQL type SERIAL4.
 */
public final class Serial4PostgresqlType implements SqlType
{
    public Serial4PostgresqlType()
    {
    }
}

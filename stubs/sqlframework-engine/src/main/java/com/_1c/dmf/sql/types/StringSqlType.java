// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types;

import com._1c.dmf.sql.SqlType;

/**
 * A string of any length.
 */
public final class StringSqlType implements SqlType
{
    public StringSqlType()
    {
    }
}

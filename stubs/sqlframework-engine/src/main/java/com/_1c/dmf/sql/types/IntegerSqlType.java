// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types;

import com._1c.dmf.sql.SqlType;

/**
 * A 32-bit integer.
 */
public final class IntegerSqlType implements SqlType
{
    public IntegerSqlType()
    {
    }
}

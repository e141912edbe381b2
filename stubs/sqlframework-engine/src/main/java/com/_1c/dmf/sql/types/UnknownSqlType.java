// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.types;

import com._1c.dmf.sql.SqlType;

/**
 * A type the dialect does not map, known only by its name in the catalog.
 */
public final class UnknownSqlType implements SqlType
{
    private final String name;

    public UnknownSqlType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;

/**
 * A column that a bulk load fills: its name and type.
 */
public final class BulkColumnDescription
{
    private final SqlIdentifier name;
    private final SqlType type;

    public BulkColumnDescription(SqlIdentifier name, SqlType type)
    {
        this.name = name;
        this.type = type;
    }

    public SqlIdentifier getName()
    {
        return name;
    }

    public SqlType getType()
    {
        return type;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;

/**
 * A table by name, and whether it is temporary.
 */
public final class TableDescription
{
    private final SqlIdentifier tableName;
    private final boolean temporary;

    public TableDescription(SqlIdentifier tableName, boolean temporary)
    {
        this.tableName = tableName;
        this.temporary = temporary;
    }

    public SqlIdentifier getTableName()
    {
        return tableName;
    }

    public boolean isTemporary()
    {
        return temporary;
    }
}

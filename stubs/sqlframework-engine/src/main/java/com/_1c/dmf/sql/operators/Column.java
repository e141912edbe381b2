// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;

/**
 * A column of a table: its name and definition.
 */
public final class Column
{
    private final SqlIdentifier name;
    private final ColumnDefinition definition;

    public Column(SqlIdentifier name, ColumnDefinition definition)
    {
        this.name = name;
        this.definition = definition;
    }

    public SqlIdentifier getName()
    {
        return name;
    }

    public ColumnDefinition getDefinition()
    {
        return definition;
    }
}

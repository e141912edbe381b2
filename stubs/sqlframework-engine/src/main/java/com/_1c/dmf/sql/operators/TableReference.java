// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.TableAlias;
import com._1c.dmf.sql.TableSource;
import com.e1c.annotations.Nullable;

/**
 * A table, optionally in a schema, as a source with its own alias.
 */
public final class TableReference implements TableSource
{
    @Nullable
    private final SqlIdentifier schemaName;
    private final SqlIdentifier tableName;
    private final TableAlias alias = new TableAlias();

    public TableReference(@Nullable SqlIdentifier schemaName, SqlIdentifier tableName)
    {
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    @Nullable
    public SqlIdentifier getSchemaName()
    {
        return schemaName;
    }

    public SqlIdentifier getTableName()
    {
        return tableName;
    }

    /**
     * The alias of this source, its own object for each instance.
     */
    public TableAlias getAlias()
    {
        return alias;
    }
}

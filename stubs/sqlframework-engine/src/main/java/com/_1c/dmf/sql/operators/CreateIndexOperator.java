// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * CREATE INDEX on columns of a table.
 */
public final class CreateIndexOperator implements SqlOperator
{
    private final SqlIdentifier indexName;
    private final SqlIdentifier tableName;
    private final boolean unique;
    private final boolean clustered;
    private final List<SqlIdentifier> columnNames;
    private final boolean createIfNotExist;

    public CreateIndexOperator(SqlIdentifier indexName, SqlIdentifier tableName, boolean unique, boolean clustered, List<SqlIdentifier> columnNames, boolean createIfNotExist)
    {
        this.indexName = indexName;
        this.tableName = tableName;
        this.unique = unique;
        this.clustered = clustered;
        this.columnNames = ImmutableList.copyOf(columnNames);
        this.createIfNotExist = createIfNotExist;
    }

    public SqlIdentifier getIndexName()
    {
        return indexName;
    }

    public SqlIdentifier getTableName()
    {
        return tableName;
    }

    public boolean isUnique()
    {
        return unique;
    }

    public boolean isClustered()
    {
        return clustered;
    }

    public List<SqlIdentifier> getColumnNames()
    {
        return columnNames;
    }

    public boolean isCreateIfNotExist()
    {
        return createIfNotExist;
    }
}

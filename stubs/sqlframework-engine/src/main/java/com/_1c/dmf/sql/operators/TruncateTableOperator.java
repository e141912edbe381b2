// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

/**
 * TRUNCATE of a table.
 */
public final class TruncateTableOperator implements SqlOperator
{
    private final SqlIdentifier tableName;

    public TruncateTableOperator(SqlIdentifier tableName)
    {
        this.tableName = tableName;
    }

    public SqlIdentifier getTableName()
    {
        return tableName;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

/**
 * DROP TABLE.
 */
public final class DropTableOperator implements SqlOperator
{
    private final SqlIdentifier tableName;
    private final boolean dropIfExist;

    public DropTableOperator(SqlIdentifier tableName, boolean dropIfExist)
    {
        this.tableName = tableName;
        this.dropIfExist = dropIfExist;
    }

    public SqlIdentifier getTableName()
    {
        return tableName;
    }

    public boolean isDropIfExist()
    {
        return dropIfExist;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

/**
 * DROP INDEX.
 */
public final class DropIndexOperator implements SqlOperator
{
    private final SqlIdentifier indexName;
    private final boolean dropIfExist;

    public DropIndexOperator(SqlIdentifier indexName, boolean dropIfExist)
    {
        this.indexName = indexName;
        this.dropIfExist = dropIfExist;
    }

    public SqlIdentifier getIndexName()
    {
        return indexName;
    }

    public boolean isDropIfExist()
    {
        return dropIfExist;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com.e1c.annotations.Nullable;

/**
 * Renames a table, column, index or view; a column names its table as the parent.
 */
public final class RenameOperator implements SqlOperator
{
    private final DbObjectType objectType;
    @Nullable
    private final SqlIdentifier parentName;
    private final SqlIdentifier oldName;
    private final SqlIdentifier newName;

    public RenameOperator(DbObjectType objectType, @Nullable SqlIdentifier parentName, SqlIdentifier oldName, SqlIdentifier newName)
    {
        this.objectType = objectType;
        this.parentName = parentName;
        this.oldName = oldName;
        this.newName = newName;
    }

    public DbObjectType getObjectType()
    {
        return objectType;
    }

    @Nullable
    public SqlIdentifier getParentName()
    {
        return parentName;
    }

    public SqlIdentifier getOldName()
    {
        return oldName;
    }

    public SqlIdentifier getNewName()
    {
        return newName;
    }
}

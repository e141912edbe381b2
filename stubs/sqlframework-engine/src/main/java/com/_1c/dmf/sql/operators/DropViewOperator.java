// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

/**
 * DROP VIEW.
 */
public final class DropViewOperator implements SqlOperator
{
    private final SqlIdentifier viewName;
    private final boolean dropIfExist;

    public DropViewOperator(SqlIdentifier viewName, boolean dropIfExist)
    {
        this.viewName = viewName;
        this.dropIfExist = dropIfExist;
    }

    public SqlIdentifier getViewName()
    {
        return viewName;
    }

    public boolean isDropIfExist()
    {
        return dropIfExist;
    }
}

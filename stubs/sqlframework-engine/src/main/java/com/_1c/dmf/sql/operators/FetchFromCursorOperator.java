// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

/**
 * FETCH of the next rows of a cursor; not a query, so never run through a cursor itself.
 */
public final class FetchFromCursorOperator implements SqlOperator
{
    private final int count;
    private final SqlIdentifier name;

    public FetchFromCursorOperator(int count, SqlIdentifier name)
    {
        this.count = count;
        this.name = name;
    }

    public int getCount()
    {
        return count;
    }

    public SqlIdentifier getName()
    {
        return name;
    }
}

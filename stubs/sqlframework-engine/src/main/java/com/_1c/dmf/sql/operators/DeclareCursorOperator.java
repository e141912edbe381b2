// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlQuery;

/**
 * DECLARE of a server-side cursor over a query.
 */
public final class DeclareCursorOperator implements SqlOperator
{
    private final SqlIdentifier name;
    private final SqlQuery query;

    public DeclareCursorOperator(SqlIdentifier name, SqlQuery query)
    {
        this.name = name;
        this.query = query;
    }

    public SqlIdentifier getName()
    {
        return name;
    }

    public SqlQuery getQuery()
    {
        return query;
    }
}

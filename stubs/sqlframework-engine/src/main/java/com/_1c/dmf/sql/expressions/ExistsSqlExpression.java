// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlQuery;

/**
 * Whether the query returns a row.
 */
public final class ExistsSqlExpression implements SqlExpression
{
    private final SqlQuery query;

    public ExistsSqlExpression(SqlQuery query)
    {
        this.query = query;
    }

    public SqlQuery getQuery()
    {
        return query;
    }
}

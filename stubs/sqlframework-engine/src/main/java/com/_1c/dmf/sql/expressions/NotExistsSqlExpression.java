// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlQuery;

/**
 * Whether the query returns no row.
 */
public final class NotExistsSqlExpression implements SqlExpression
{
    private final SqlQuery query;

    public NotExistsSqlExpression(SqlQuery query)
    {
        this.query = query;
    }

    public SqlQuery getQuery()
    {
        return query;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlQuery;

/**
 * The single value a query returns.
 */
public final class SubQuerySqlExpression implements SqlExpression
{
    private final SqlQuery query;

    public SubQuerySqlExpression(SqlQuery query)
    {
        this.query = query;
    }

    public SqlQuery getQuery()
    {
        return query;
    }
}

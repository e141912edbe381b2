// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlQuery;

/**
 * Whether the expression equals a value the query returns.
 */
public final class InSubQuerySqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final SqlQuery query;

    public InSubQuerySqlExpression(SqlExpression expression, SqlQuery query)
    {
        this.expression = expression;
        this.query = query;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public SqlQuery getQuery()
    {
        return query;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * SQL text used as it is.
 */
public final class RawSqlExpression implements SqlExpression
{
    private final String sql;

    public RawSqlExpression(String sql)
    {
        this.sql = sql;
    }

    public String getSql()
    {
        return sql;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlQuery;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * CREATE VIEW over a query, with an optional list of column names.
 */
public final class CreateViewOperator implements SqlOperator
{
    private final SqlIdentifier name;
    private final List<SqlIdentifier> columns;
    private final SqlQuery sqlQuery;

    public CreateViewOperator(SqlIdentifier name, List<SqlIdentifier> columns, SqlQuery sqlQuery)
    {
        this.name = name;
        this.columns = ImmutableList.copyOf(columns);
        this.sqlQuery = sqlQuery;
    }

    public SqlIdentifier getName()
    {
        return name;
    }

    public List<SqlIdentifier> getColumns()
    {
        return columns;
    }

    public SqlQuery getSqlQuery()
    {
        return sqlQuery;
    }
}

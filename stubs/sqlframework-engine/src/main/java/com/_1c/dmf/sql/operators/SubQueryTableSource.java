// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlQuery;
import com._1c.dmf.sql.TableAlias;
import com._1c.dmf.sql.TableSource;

/**
 * A query as a source with its own alias.
 */
public final class SubQueryTableSource implements TableSource
{
    private final SqlQuery query;
    private final TableAlias alias = new TableAlias();

    public SubQueryTableSource(SqlQuery query)
    {
        this.query = query;
    }

    public SqlQuery getQuery()
    {
        return query;
    }

    /**
     * The alias of this source, its own object for each instance.
     */
    public TableAlias getAlias()
    {
        return alias;
    }
}

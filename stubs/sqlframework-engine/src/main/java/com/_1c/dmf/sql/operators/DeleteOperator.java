// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.DmlOperator;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.TableSource;
import com.e1c.annotations.Nullable;

/**
 * DELETE from a table, with optional other sources and condition.
 */
public final class DeleteOperator implements DmlOperator
{
    private final TableReference deleteTableReference;
    @Nullable
    private final TableSource tableSource;
    @Nullable
    private final SqlExpression where;

    public DeleteOperator(TableReference deleteTableReference, @Nullable TableSource tableSource, @Nullable SqlExpression where)
    {
        this.deleteTableReference = deleteTableReference;
        this.tableSource = tableSource;
        this.where = where;
    }

    public TableReference getDeleteTableReference()
    {
        return deleteTableReference;
    }

    @Nullable
    public TableSource getTableSource()
    {
        return tableSource;
    }

    @Nullable
    public SqlExpression getWhere()
    {
        return where;
    }
}

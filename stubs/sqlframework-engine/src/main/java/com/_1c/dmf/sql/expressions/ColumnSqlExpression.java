// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.TableAlias;
import com.e1c.annotations.Nullable;

/**
 * A column, of a table source or bare.
 */
public final class ColumnSqlExpression implements SqlExpression
{
    @Nullable
    private final TableAlias tableAlias;
    private final String columnName;

    public ColumnSqlExpression(@Nullable TableAlias tableAlias, String columnName)
    {
        this.tableAlias = tableAlias;
        this.columnName = columnName;
    }

    @Nullable
    public TableAlias getTableAlias()
    {
        return tableAlias;
    }

    public String getColumnName()
    {
        return columnName;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

import java.util.List;

/**
 * The rows of a result, read one at a time.
 */
public interface ISqlRowSet extends ISqlRow, AutoCloseable
{
    /**
     * Moves to the next row; {@code false} when there are no more.
     */
    boolean next();

    /**
     * Copies the given columns of the current row.
     */
    IDetachedSqlRow detachRow(List<ColumnToDetach> columnsToDetach);

    @Override
    void close();

    /**
     * A column that {@link #detachRow(List)} copies.
     */
    final class ColumnToDetach
    {
        private final SqlIdentifier column;

        public ColumnToDetach(SqlIdentifier column)
        {
            this.column = column;
        }

        public SqlIdentifier getColumn()
        {
            return column;
        }
    }
}

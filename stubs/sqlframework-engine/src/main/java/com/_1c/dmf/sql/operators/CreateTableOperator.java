// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * CREATE TABLE with columns and table constraints.
 */
public final class CreateTableOperator implements SqlOperator
{
    private final TableDescription table;
    private final List<Column> columns;
    private final List<TableConstraint> constraints;
    private final boolean createIfNotExist;

    public CreateTableOperator(TableDescription table, List<Column> columns, List<TableConstraint> constraints,
        boolean createIfNotExist)
    {
        this.table = table;
        this.columns = ImmutableList.copyOf(columns);
        this.constraints = ImmutableList.copyOf(constraints);
        this.createIfNotExist = createIfNotExist;
    }

    public TableDescription getTable()
    {
        return table;
    }

    public SqlIdentifier getTableName()
    {
        return table.getTableName();
    }

    public List<Column> getColumns()
    {
        return columns;
    }

    public List<TableConstraint> getConstraints()
    {
        return constraints;
    }

    public boolean isCreateIfNotExist()
    {
        return createIfNotExist;
    }

    /**
     * A constraint over columns of the table, named or not.
     */
    public abstract static class TableConstraint
    {
        @Nullable
        private final SqlIdentifier name;
        private final List<SqlIdentifier> columns;

        protected TableConstraint(@Nullable SqlIdentifier name, List<SqlIdentifier> columns)
        {
            this.name = name;
            this.columns = ImmutableList.copyOf(columns);
        }

        @Nullable
        public SqlIdentifier getName()
        {
            return name;
        }

        public List<SqlIdentifier> getColumns()
        {
            return columns;
        }
    }

    /**
     * PRIMARY KEY (columns).
     */
    public static final class PrimaryKeyConstraint extends TableConstraint
    {
        public PrimaryKeyConstraint(@Nullable SqlIdentifier name, List<SqlIdentifier> columns)
        {
            super(name, columns);
        }
    }

    /**
     * UNIQUE (columns).
     */
    public static final class UniqueConstraint extends TableConstraint
    {
        public UniqueConstraint(@Nullable SqlIdentifier name, List<SqlIdentifier> columns)
        {
            super(name, columns);
        }
    }
}

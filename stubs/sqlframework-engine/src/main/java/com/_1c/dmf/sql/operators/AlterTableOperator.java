// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * ALTER TABLE with one or more actions.
 */
public final class AlterTableOperator implements SqlOperator
{
    private final SqlIdentifier tableName;
    private final List<AlterTableAction> actions;

    public AlterTableOperator(SqlIdentifier tableName, List<AlterTableAction> actions)
    {
        this.tableName = tableName;
        this.actions = ImmutableList.copyOf(actions);
    }

    public SqlIdentifier getTableName()
    {
        return tableName;
    }

    public List<AlterTableAction> getActions()
    {
        return actions;
    }

    /**
     * One action of ALTER TABLE.
     */
    public interface AlterTableAction
    {
    }

    /**
     * An action on one column.
     */
    public abstract static class ColumnAction implements AlterTableAction
    {
        private final SqlIdentifier columnName;

        protected ColumnAction(SqlIdentifier columnName)
        {
            this.columnName = columnName;
        }

        public SqlIdentifier getColumnName()
        {
            return columnName;
        }
    }

    /**
     * ADD COLUMN.
     */
    public static final class AddColumn extends ColumnAction
    {
        private final ColumnDefinition columnDefinition;

        public AddColumn(SqlIdentifier columnName, ColumnDefinition columnDefinition)
        {
            super(columnName);
            this.columnDefinition = columnDefinition;
        }

        public ColumnDefinition getColumnDefinition()
        {
            return columnDefinition;
        }
    }

    /**
     * DROP COLUMN.
     */
    public static final class DropColumn extends ColumnAction
    {
        public DropColumn(SqlIdentifier columnName)
        {
            super(columnName);
        }
    }

    /**
     * ALTER COLUMN ... DROP DEFAULT.
     */
    public static final class DropColumnDefault extends ColumnAction
    {
        public DropColumnDefault(SqlIdentifier columnName)
        {
            super(columnName);
        }
    }

    /**
     * ALTER COLUMN ... SET DEFAULT.
     */
    public static final class SetColumnDefault extends ColumnAction
    {
        private final SqlExpression columnExpression;

        public SetColumnDefault(SqlIdentifier columnName, SqlExpression columnExpression)
        {
            super(columnName);
            this.columnExpression = columnExpression;
        }

        public SqlExpression getColumnExpression()
        {
            return columnExpression;
        }
    }

    /**
     * ALTER COLUMN ... SET DATA TYPE.
     */
    public static final class SetColumnType extends ColumnAction
    {
        private final SqlType type;

        public SetColumnType(SqlIdentifier columnName, SqlType type)
        {
            super(columnName);
            this.type = type;
        }

        public SqlType getType()
        {
            return type;
        }
    }

    /**
     * DROP CONSTRAINT.
     */
    public static final class DropConstraint implements AlterTableAction
    {
        private final SqlIdentifier constraintName;

        public DropConstraint(SqlIdentifier constraintName)
        {
            this.constraintName = constraintName;
        }

        public SqlIdentifier getConstraintName()
        {
            return constraintName;
        }
    }

    /**
     * CLUSTER ON an index.
     */
    public static final class ClusterOn implements AlterTableAction
    {
        private final SqlIdentifier indexName;

        public ClusterOn(SqlIdentifier indexName)
        {
            this.indexName = indexName;
        }

        public SqlIdentifier getIndexName()
        {
            return indexName;
        }
    }
}

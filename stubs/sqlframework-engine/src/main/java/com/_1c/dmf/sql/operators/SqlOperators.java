// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlQuery;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.TableSource;
import com._1c.dmf.sql.operators.CreateTableOperator.PrimaryKeyConstraint;
import com._1c.dmf.sql.operators.CreateTableOperator.TableConstraint;
import com._1c.dmf.sql.operators.CreateTableOperator.UniqueConstraint;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

/**
 * Factories of operators and their parts.
 */
public final class SqlOperators
{
    private SqlOperators()
    {
    }

    public static SelectOperator select(List<ColumnAssignment> columns, TableSource from)
    {
        return select(columns, from, null);
    }

    public static SelectOperator select(List<ColumnAssignment> columns, TableSource from,
        @Nullable SqlExpression where)
    {
        return select(columns, from, where, ImmutableList.of());
    }

    public static SelectOperator select(List<ColumnAssignment> columns, TableSource from,
        @Nullable SqlExpression where, List<OrderItem> orderBy)
    {
        return new SelectOperator(false, ImmutableList.of(), columns, null, from, where, ImmutableList.of(), null,
            orderBy, null, null);
    }

    public static List<ColumnAssignment> columns(ColumnAssignment... columns)
    {
        return Arrays.asList(columns);
    }

    public static ColumnAssignment assign(String columnName, SqlExpression expression)
    {
        return assign(SqlIdentifier.name(columnName), expression);
    }

    public static ColumnAssignment assign(SqlIdentifier columnName, SqlExpression expression)
    {
        return new ColumnAssignment(columnName, expression);
    }

    public static TableSource from(TableSource source)
    {
        return source;
    }

    public static SqlExpression where(SqlExpression condition)
    {
        return condition;
    }

    /**
     * Ascending order by each expression.
     */
    public static List<OrderItem> orderBy(SqlExpression... items)
    {
        ImmutableList.Builder<OrderItem> result = ImmutableList.builder();
        for (SqlExpression item : items)
        {
            result.add(new OrderItem(item, SortOrder.ASC));
        }
        return result.build();
    }

    public static JoinedTable join(TableSource left, TableSource right, SqlExpression condition)
    {
        return new JoinedTable(JoinedTable.JoinType.INNER, left, right, condition);
    }

    public static JoinedTable leftJoin(TableSource left, TableSource right, SqlExpression condition)
    {
        return new JoinedTable(JoinedTable.JoinType.LEFT, left, right, condition);
    }

    public static SqlExpression on(SqlExpression condition)
    {
        return condition;
    }

    public static TableReference table(String tableName)
    {
        return new TableReference(null, SqlIdentifier.name(tableName));
    }

    public static TableReference schemaTable(SqlIdentifier schemaName, String tableName)
    {
        return new TableReference(schemaName, SqlIdentifier.name(tableName));
    }

    public static CreateTableOperator createTable(SqlIdentifier tableName, List<Column> columns,
        List<TableConstraint> constraints)
    {
        return new CreateTableOperator(new TableDescription(tableName, false), columns, constraints, false);
    }

    public static Column column(SqlIdentifier name, ColumnDefinition definition)
    {
        return new Column(name, definition);
    }

    /**
     * A nullable column of the type with the default, neither identity nor key nor computed.
     */
    public static ColumnDefinition define(SqlType type, @Nullable SqlExpression defaultExpression)
    {
        return new ColumnDefinition(type, null, true, defaultExpression, false, false, null);
    }

    public static CreateIndexOperator createIndex(SqlIdentifier indexName, SqlIdentifier tableName, boolean unique,
        boolean clustered, List<SqlIdentifier> columnNames)
    {
        return new CreateIndexOperator(indexName, tableName, unique, clustered, columnNames, false);
    }

    public static PrimaryKeyConstraint primaryKey(@Nullable SqlIdentifier name, List<SqlIdentifier> columns)
    {
        return new PrimaryKeyConstraint(name, columns);
    }

    public static UniqueConstraint unique(@Nullable SqlIdentifier name, List<SqlIdentifier> columns)
    {
        return new UniqueConstraint(name, columns);
    }

    public static DeclareCursorOperator declareCursor(String name, SqlQuery query)
    {
        return new DeclareCursorOperator(SqlIdentifier.name(name), query);
    }

    public static FetchFromCursorOperator fetchFromCursor(int count, SqlIdentifier name)
    {
        return new FetchFromCursorOperator(count, name);
    }

    public static CloseCursorOperator closeCursor(SqlIdentifier name)
    {
        return new CloseCursorOperator(name);
    }

    public static CloseCursorOperator closeAllCursors()
    {
        return new CloseCursorOperator(null);
    }

    public static TruncateTableOperator truncateTable(TableDescription table)
    {
        return new TruncateTableOperator(table.getTableName());
    }
}

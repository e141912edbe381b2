// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sql.ISqlRow;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sql.operators.Dual;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.types.UnknownSqlType;
import com._1c.dmf.sqlframework.CursorUsage;
import com._1c.dmf.sqlframework.ISqlConnection;
import com.e1c.annotations.Nullable;

import java.util.Collections;

import java8.util.function.BiFunction;

/**
 * Helpers for reading columns back from the catalog.
 */
public final class IntrospectionUtils
{
    private static final SqlIdentifier VALUE_COLUMN = SqlIdentifier.name("default_value");

    private IntrospectionUtils()
    {
    }

    /**
     * A column of a type the dialect does not map, with its default as the catalog's raw SQL.
     */
    public static ColumnDefinition unknownTypeColumn(String typeName, @Nullable String defaultValue)
    {
        return SqlOperators.define(new UnknownSqlType(typeName),
            defaultValue == null ? null : SqlExpressions.rawSql(defaultValue));
    }

    /**
     * The column's default as a constant of the type, read by selecting the catalog's default
     * expression cast to the type definition; {@code null} when there is no default. With no
     * reader the default stays the catalog's raw SQL.
     */
    @Nullable
    public static SqlExpression getValueFromDefinition(SqlType type, String typeDef, @Nullable String defaultValue,
        ISqlConnection connection, @Nullable BiFunction<ISqlRow, SqlIdentifier, Object> reader)
    {
        if (defaultValue == null)
        {
            return null;
        }
        if (reader == null)
        {
            return SqlExpressions.rawSql(defaultValue);
        }
        try (ISqlRowSet rowSet = connection.executeQuery(
            SqlOperators.select(SqlOperators.columns(SqlOperators.assign(VALUE_COLUMN,
                SqlExpressions.rawSql("(" + defaultValue + ")::" + typeDef))), new Dual()),
            Collections.emptyMap(), CursorUsage.NO))
        {
            rowSet.next();
            return SqlExpressions.constant(type, reader.apply(rowSet, VALUE_COLUMN));
        }
    }
}

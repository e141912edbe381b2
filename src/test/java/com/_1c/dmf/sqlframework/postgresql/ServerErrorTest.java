/*
 * Checks that errors the server raises during library calls arrive as typed subclasses of
 * SqlExecutionException that carry the failing SQL. Every failing call goes through kind, which
 * records the exception's class name, the SQLSTATE of its SQLException cause and whether its SQL
 * contains a marker, and the whole ordered list is compared at once. The errors come from a unique
 * key, an over-long value, arithmetic and time zone failures, assertion expressions, a plpgsql
 * function raising chosen codes, and a NOWAIT lock on a row that another connection holds.
 */
package com._1c.dmf.sqlframework.postgresql;

import static com._1c.dmf.sql.expressions.SqlExpressions.constant;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.expressions.AssertSqlExpression;
import com._1c.dmf.sql.expressions.AtTimeZoneSqlExpression;
import com._1c.dmf.sql.expressions.DivideSqlExpression;
import com._1c.dmf.sql.expressions.GuardedValueSqlExpression;
import com._1c.dmf.sql.expressions.MultiplySqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.Dual;
import com._1c.dmf.sql.operators.InsertOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.operators.UpdateOperator;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.SqlAssertionException;
import com._1c.dmf.sqlframework.SqlExecutionException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.threeten.bp.LocalDateTime;

class ServerErrorTest
{
    private static final SqlIdentifier TABLE = SqlIdentifier.name("err_t");

    @Test
    void serverErrorsBecomeTypedExceptionsWithTheirSql()
    {
        // err_raise raises whatever SQLSTATE and message it is given, so the loop below can test
        // how each code is mapped.
        TestDatabase.sql("DROP TABLE IF EXISTS err_t; CREATE TABLE err_t (id int PRIMARY KEY, name varchar(2));"
            + " INSERT INTO err_t VALUES (1, 'a');"
            + " CREATE OR REPLACE FUNCTION err_raise(code text, msg text) RETURNS int AS $$ BEGIN"
            + " RAISE EXCEPTION USING ERRCODE = code, MESSAGE = msg; END $$ LANGUAGE plpgsql");
        ISqlDataSource dataSource = TestDatabase.create();
        List<String> seen = new ArrayList<>();
        // holder only takes the row lock that connection later runs into.
        try (ISqlConnection holder = dataSource.getConnection(); ISqlConnection connection = dataSource.getConnection())
        {
            // The marker includes the quotes so that it matches the rendered literal in the SQL.
            seen.add(kind(() -> connection.update(insert(1, "dk")), "'dk'"));
            // 'long' does not fit varchar(2); that error maps to plain SqlExecutionException
            // rather than to a subclass.
            seen.add(kind(() -> connection.update(insert(2, "long")), "'long'"));
            seen.add(select(connection, "err_div", new DivideSqlExpression(constant(1), constant(0))));
            // 2000000000 * 2 exceeds the int4 maximum of 2147483647.
            seen.add(select(connection, "err_big", new MultiplySqlExpression(constant(2000000000), constant(2))));
            seen.add(select(connection, "err_tz", new AtTimeZoneSqlExpression(
                constant(PostgresqlTypes.timestamp(), LocalDateTime.of(2020, 1, 2, 3, 4)), text("Nowhere/Zone"))));
            seen.add(select(connection, "err_assert", new AssertSqlExpression(
                constant(PostgresqlTypes.boolean_(), false), text("stock is short"))));
            // The text begins with a space and then holds JSON; the message keeps that space, and
            // isJson reports true, unlike the plain message above.
            seen.add(select(connection, "err_guard", new GuardedValueSqlExpression(
                constant(PostgresqlTypes.boolean_(), false), text(" {\"stock\": [1, 2]}"), constant(5))));
            // DF002 raised directly with this message maps to plain SqlExecutionException, while
            // the assertion expressions above give SqlAssertionException with the same code.
            for (String code : List.of("40001", "40P01", "22P01", "22000", "DF002"))
            {
                seen.add(select(connection, "err_raise", SqlExpressions.sqlFunction("err_raise", text(code),
                    text("no tag <assert>"))));
            }
            // A row locked by a transaction of another connection cannot be locked with NOWAIT.
            TableReference table = new TableReference(null, TABLE);
            holder.beginTransaction();
            // The uncommitted update holds a lock on row 1 until the rollback, so the NOWAIT
            // select from the other connection fails with 55P03 at once.
            assertEquals(1, holder.update(new UpdateOperator(table, SqlOperators.columns(
                SqlOperators.assign("name", text("b"))), null,
                SqlExpressions.eq(SqlExpressions.column(table, "id"), constant(1)))));
            seen.add(select(connection, "err_lock",
                SqlExpressions.rawSql("(SELECT id FROM err_t WHERE id = 1 FOR UPDATE NOWAIT)")));
            holder.rollback();
        }
        assertEquals(List.of("SqlDuplicateKeyValueException 23505 true",
            "SqlExecutionException 22001 true",
            "SqlComputingException 22012 true",
            "SqlComputingException 22003 true",
            "SqlInvalidTimeZoneException DF001 true",
            "SqlAssertionException DF002 true stock is short false",
            "SqlAssertionException DF002 true  {\"stock\": [1, 2]} true",
            "SqlLockingException 40001 true",
            "SqlLockingException 40P01 true",
            "SqlComputingException 22P01 true",
            "SqlComputingException 22000 true",
            "SqlExecutionException DF002 true",
            "SqlLockingException 55P03 true"), seen);
        // The rollback restores 'a', and none of the failed statements added a row.
        assertEquals(List.of("1 a"), TestDatabase.query("SELECT id || ' ' || name FROM err_t"));
    }

    private static InsertOperator insert(int id, String name)
    {
        return new InsertOperator(TABLE, List.of(SqlIdentifier.name("id"), SqlIdentifier.name("name")),
            List.of(constant(id), text(name)), null);
    }

    private static SqlExpression text(String value)
    {
        return constant(PostgresqlTypes.text(), value);
    }

    /**
     * Reads a one-column query over no table; the column's name marks the SQL the exception carries.
     */
    private static String select(ISqlConnection connection, String column, SqlExpression expression)
    {
        return kind(() -> {
            try (ISqlRowSet rowSet = connection.executeQuery(
                SqlOperators.select(SqlOperators.columns(SqlOperators.assign(column, expression)), new Dual())))
            {
                // Reads the single row; the error may come from executing the query or from next,
                // and kind expects one of them to throw.
                rowSet.next();
            }
        }, column);
    }

    /**
     * The exception's kind, the server's code, whether its SQL holds the marker, and an assertion's text and JSON flag.
     */
    private static String kind(Executable statement, String marker)
    {
        // Fails the test if the statement returns normally or throws anything other than
        // SqlExecutionException.
        SqlExecutionException e = assertThrows(SqlExecutionException.class, statement);
        // Assumes the cause is an SQLException. getSql is a list of statements, joined with
        // newlines before the marker is searched for.
        String result = e.getClass().getSimpleName() + " " + ((SQLException)e.getCause()).getSQLState() + " "
            + String.join("\n", e.getSql()).contains(marker);
        return e instanceof SqlAssertionException
            ? result + " " + e.getMessage() + " " + ((SqlAssertionException)e).isJson() : result;
    }
}

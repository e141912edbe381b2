/*
 * Exercises ISqlConnection.bulkInsert against a live PostgreSQL test database. Each test recreates
 * its own table through TestDatabase.sql, loads rows given as an iterator of Object arrays with a
 * column list built by columns(), and then checks the outcome with plain SQL through
 * TestDatabase.query. The helpers shape rows and render values the way the server's text casts
 * print them, so expectations compare as lists of strings. The tests cover many column types with
 * nulls, a load larger than one buffer, the unsafe flag's emptying and frozen load, calls refused
 * while a copy runs, and failures on real columns and duplicate keys.
 */
package com._1c.dmf.sqlframework.postgresql;

import static com._1c.dmf.sql.types.postgresql.PostgresqlTypes.*;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.DeleteOperator;
import com._1c.dmf.sql.operators.InsertOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableDescription;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sqlframework.BulkColumnDescription;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.SqlDuplicateKeyValueException;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

// An operation let through while the copy runs waits for ever on the driver's lock.
@Timeout(20)
class BulkInsertTest
{
    /**
     * JUnit makes a new instance for each test method by default, so each test gets its own data
     * source.
     */
    private final ISqlDataSource dataSource = TestDatabase.create();

    private static TableDescription table(String name)
    {
        return new TableDescription(SqlIdentifier.name(name), false);
    }

    /**
     * Names are split on commas and paired with the types by position, and the loop runs over the
     * types. Extra names are ignored, and fewer names than types throws
     * ArrayIndexOutOfBoundsException. For example, columns("id,v", int4(), text()) gives id as
     * int4 and v as text.
     */
    private static List<BulkColumnDescription> columns(String names, SqlType... types)
    {
        String[] split = names.split(",");
        List<BulkColumnDescription> result = new ArrayList<>();
        for (int i = 0; i < types.length; i++)
        {
            result.add(new BulkColumnDescription(SqlIdentifier.name(split[i]), types[i]));
        }
        return result;
    }

    /**
     * Varargs packs the arguments into one array, so row(1, "a") is the row {1, "a"}.
     */
    private static Object[] row(Object... values)
    {
        return values;
    }

    /** A loaded value as the server prints it. */
    private static String shown(Object value)
    {
        // Null becomes "null", the same marker the queries pass to array_to_string. Bytes become
        // lowercase hex, as encode(..., 'hex') prints them. BigDecimal uses toPlainString, so
        // "12E+5" becomes "1200000" while "1.50" keeps its scale. LocalDateTime trades T for a
        // space, so 1969-07-20T20:17:40.000001 reads "1969-07-20 20:17:40.000001".
        return value == null ? "null"
            : value instanceof byte[] ? HexFormat.of().formatHex((byte[])value)
            : value instanceof BigDecimal ? ((BigDecimal)value).toPlainString()
            : value instanceof LocalDateTime ? value.toString().replace('T', ' ') : value.toString();
    }

    private static Iterator<Object[]> rows(Object[]... rows)
    {
        // A fixed iterator over the given rows; bulkInsert consumes it once.
        return Arrays.asList(rows).iterator();
    }

    private static String md5(byte[] bytes) throws Exception
    {
        // Lowercase hex, so it matches the text that the server's md5() returns.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    @Test
    void loadsEachTypeWithNullsAndReadsItBackEqual()
    {
        // Dropping first keeps a table left behind by an earlier run from failing the CREATE.
        TestDatabase.sql("DROP TABLE IF EXISTS bulk_types; CREATE TABLE bulk_types (i int4 PRIMARY KEY, b int8, bo boolean,"
            + " by bytea, c char(3), ci citext, s int2, n numeric, t text, d date, ti time, ts timestamp, u uuid, v varchar(10))");
        // The fixed rows hit the extremes: long and short minimum and maximum, empty bytea and
        // strings, a leap day, and microsecond edges of time and timestamp. Row 9 is null
        // everywhere except the key. The list is copied into an ArrayList because the numeric rows
        // are appended below.
        List<Object[]> rows = new ArrayList<>(List.of(
            row(-7, Long.MIN_VALUE, true, new byte[] { 0, 1, (byte)0xFF }, "abc", "MiXeD", Short.MIN_VALUE,
                new BigDecimal("-1.5"), "Привет, мир ✓", LocalDate.of(1999, 12, 31), LocalTime.of(0, 0, 0, 1000),
                LocalDateTime.of(1969, 7, 20, 20, 17, 40, 1000), UUID.fromString("01234567-89ab-cdef-fedc-ba9876543210"), ""),
            row(8, Long.MAX_VALUE, false, new byte[0], "xy", "", Short.MAX_VALUE, new BigDecimal("1.50"), "",
                LocalDate.of(2024, 2, 29), LocalTime.of(23, 59, 59, 999_999_000),
                LocalDateTime.of(2038, 1, 19, 3, 14, 8, 999_999_000), UUID.fromString("ffffffff-0000-4000-8000-000000000001"),
                "varchar"),
            new Object[] { 9, null, null, null, null, null, null, null, null, null, null, null, null, null }));
        // Zero, signs, fractions, more than 18 digits (past a long), scales above and below the digits and
        // not multiples of 4.
        String[] numerics = { "0", "0.0001", "0.0000000001", "1.23456", "-0.001", "9223372036854775807",
            "-9223372036854775808", "12345678901234567890.123", "-98765432109876543210.98765", "-1E+20", "12E+5",
            "98765432109876543210E+3", "123456789.0123456789012", "-31415926535897932384626433832795028841971.69399375105820974944" };
        // Each numeric row sets only the key (100 plus the index) and column n; the other twelve
        // entries stay null. Keys from 100 sort after -7, 8 and 9, so the expected order holds.
        for (int i = 0; i < numerics.length; i++)
        {
            Object[] numericRow = new Object[14];
            numericRow[0] = 100 + i;
            numericRow[7] = new BigDecimal(numerics[i]);
            rows.add(numericRow);
        }
        try (ISqlConnection connection = dataSource.getConnection())
        {
            // The last argument is the unsafe flag; here it is false, so the table is not emptied
            // first.
            connection.bulkInsert(table("bulk_types"), columns("i,b,bo,by,c,ci,s,n,t,d,ti,ts,u,v", int4(), bigInteger(),
                boolean_(), bytea(false), char_(3), citext(), int2(), numeric(60, 30), text(), date(), time(), timestamp(),
                uuid(), varchar(10)), rows.iterator(), false);
        }
        // Both sides render a row as one "|"-joined string in key order, with nulls as "null". One
        // mismatched column in any row fails the comparison.
        assertEquals(
            rows.stream().map(r -> Arrays.stream(r).map(BulkInsertTest::shown).collect(Collectors.joining("|"))).toList(),
            TestDatabase.query("SELECT array_to_string(ARRAY[i::text, b::text, bo::text, encode(by, 'hex'), c::text, ci::text,"
                + " s::text, n::text, t, d::text, ti::text, ts::text, u::text, v], '|', 'null') FROM bulk_types ORDER BY i"));
    }

    @Test
    void loadsMoreRowsThanOneBufferAndAValueLargerThanIt() throws Exception
    {
        TestDatabase.sql("DROP TABLE IF EXISTS bulk_many; CREATE TABLE bulk_many (id int4 PRIMARY KEY, v text, by bytea)");
        // A varied byte pattern: i = 0 gives 0, i = 1 gives 31, and i = 256 gives 7937, which
        // truncates to 1.
        byte[] large = new byte[20_000];
        for (int i = 0; i < large.length; i++)
        {
            large[i] = (byte)(i * 31 + i / 256);
        }
        try (ISqlConnection connection = dataSource.getConnection())
        {
            // The large value comes after the buffer was partly filled.
            connection.bulkInsert(table("bulk_many"), columns("id,v,by", int4(), text(), bytea(false)),
                IntStream.rangeClosed(1, 10_000).mapToObj(i -> row(i, "row " + i, i == 5_000 ? large : null)).iterator(),
                false);
        }
        // The joined string uses the same separators and key order as the string_agg in the query,
        // so a single wrong or missing row changes the hash.
        String values = IntStream.rangeClosed(1, 10_000).mapToObj(i -> i + ":row " + i).collect(Collectors.joining(","));
        // The query returns one row made of the count, the md5 of all id:v pairs and the md5 of
        // the large value, joined by "|".
        assertEquals(List.of("10000|" + md5(values.getBytes(StandardCharsets.UTF_8)) + "|" + md5(large)),
            TestDatabase.query("SELECT count(*) || '|' || md5(string_agg(id || ':' || v, ',' ORDER BY id)) || '|'"
                + " || (SELECT md5(by) FROM bulk_many WHERE id = 5000) FROM bulk_many"));
    }

    @Test
    void unsafeEmptiesTheTableAndLoadsFrozenInItsOwnTransactionButNotInsideAnOpenOne() throws Exception
    {
        // Key 2 is loaded again below. Without the table being emptied first, that would be a
        // duplicate key.
        TestDatabase.sql("DROP TABLE IF EXISTS bulk_unsafe; CREATE TABLE bulk_unsafe (id int4 PRIMARY KEY, v text);"
            + " INSERT INTO bulk_unsafe VALUES (1, 'old'), (2, 'old')");
        String read = "SELECT id || '|' || v FROM bulk_unsafe ORDER BY id";
        List<BulkColumnDescription> columns = columns("id,v", int4(), text());
        // snapshot is a separate plain JDBC session outside the framework, used to observe the
        // load from another transaction.
        try (ISqlConnection connection = dataSource.getConnection();
            Connection snapshot = TestDatabase.jdbc().getConnection(); Statement statement = snapshot.createStatement())
        {
            // With autocommit off and repeatable read, the SELECT 1 below fixes the snapshot
            // before the load starts.
            snapshot.setAutoCommit(false);
            snapshot.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
            // The snapshot is taken before the load; an uncommitted load would make the read wait.
            statement.execute("SET lock_timeout = '10s'; SELECT 1");
            // Unsafe mode runs with no transaction open on the framework connection.
            connection.bulkInsert(table("bulk_unsafe"), columns, rows(row(2, "new"), row(3, "new")), true);
            // Only frozen rows are seen by a snapshot older than the load.
            List<String> seen = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery(read))
            {
                while (resultSet.next())
                {
                    seen.add(resultSet.getString(1));
                }
            }
            // Neither old row appears, so the table was emptied, and the new rows show up even
            // though the snapshot predates them.
            assertEquals(List.of("2|new", "3|new"), seen);

            // An open transaction with one pending insert sets up the case where an unsafe load
            // must be refused.
            connection.beginTransaction();
            connection.execute(new InsertOperator(SqlIdentifier.name("bulk_unsafe"), List.of(SqlIdentifier.name("id")),
                List.of(SqlExpressions.constant(int4(), 4)), null));
            // The refusal is an IllegalArgumentException, raised while the transaction is still
            // open.
            assertThrows(IllegalArgumentException.class, () -> connection.bulkInsert(table("bulk_unsafe"), columns,
                rows(row(5, "refused")), true));
            // The refused load neither committed nor ended the open transaction.
            connection.rollback();
        }
        // Row 4 from the rolled-back transaction and the refused row 5 are both absent, leaving
        // only the earlier unsafe load.
        assertEquals(List.of("2|new", "3|new"), TestDatabase.query(read));
    }

    @Test
    void refusesOtherOperationsWhileTheCopyRunsAndWorksOnceItEnded()
    {
        TestDatabase.sql("DROP TABLE IF EXISTS bulk_busy; CREATE TABLE bulk_busy (id int4 PRIMARY KEY)");
        TableReference source = new TableReference(null, SqlIdentifier.name("bulk_busy"));
        SqlOperator select = SqlOperators.select(SqlOperators.columns(SqlOperators.assign("id",
            SqlExpressions.column(source, "id"))), source);
        SqlOperator truncate = SqlOperators.truncateTable(table("bulk_busy"));
        List<BulkColumnDescription> columns = columns("id", int4());
        try (ISqlConnection connection = dataSource.getConnection())
        {
            // The iterator is pulled during the copy, so its next() runs while the copy is in
            // progress on this connection.
            Iterator<Object[]> rows = new Iterator<>()
            {
                private int next = 1;

                @Override
                public boolean hasNext()
                {
                    return next <= 3;
                }

                @Override
                public Object[] next()
                {
                    // By the time row 2 is requested, row 1 has already gone to the copy. Every
                    // other call on the connection, close included, must then throw
                    // IllegalStateException, and assertAll reports each call that does not.
                    if (next == 2)
                    {
                        assertAll(() -> assertThrows(IllegalStateException.class, () -> connection.execute(truncate)),
                            () -> assertThrows(IllegalStateException.class, () -> connection.executeQuery(select)),
                            () -> assertThrows(IllegalStateException.class, () -> connection.executeBatch(List.of(truncate))),
                            () -> assertThrows(IllegalStateException.class,
                                () -> connection.update(new DeleteOperator(source, null, null))),
                            () -> assertThrows(IllegalStateException.class, connection::beginTransaction),
                            () -> assertThrows(IllegalStateException.class, connection::commit),
                            () -> assertThrows(IllegalStateException.class, connection::rollback),
                            () -> assertThrows(IllegalStateException.class, () -> connection.bulkInsert(table("bulk_busy"),
                                columns, rows(row(9)), false)),
                            () -> assertThrows(IllegalStateException.class, connection::close));
                    }
                    // Post-increment yields rows 1, 2 and 3, then hasNext stops the copy.
                    return row(next++);
                }
            };
            // The copy still completes after the refused calls made inside it.
            connection.bulkInsert(table("bulk_busy"), columns, rows, false);
            assertEquals(List.of("1", "2", "3"), TestDatabase.query("SELECT id FROM bulk_busy ORDER BY id"));
            // Once the copy has ended, the same connection runs statements again; the empty result
            // after close confirms the truncate took effect.
            connection.execute(truncate);
        }
        assertEquals(List.of(), TestDatabase.query("SELECT id FROM bulk_busy"));
    }

    @Test
    void loadsATableThatAlsoHoldsMcharAndMvarcharColumns()
    {
        TestDatabase.sql("DROP TABLE IF EXISTS bulk_mchar;"
            + " CREATE TABLE bulk_mchar (id int4, v varchar(10), mc mchar(4), mv mvarchar(10))");
        try (ISqlConnection connection = dataSource.getConnection())
        {
            // Only id and v are loaded, so mc and mv stay null; concat_ws skips nulls, giving "1
            // a" and "2 b".
            connection.bulkInsert(table("bulk_mchar"), columns("id,v", int4(), varchar(10)),
                rows(row(1, "a"), row(2, "b")), false);
        }
        assertEquals(List.of("1 a", "2 b"),
            TestDatabase.query("SELECT concat_ws(' ', id, v, mc, mv) FROM bulk_mchar ORDER BY id"));
    }

    @Test
    void refusesRealColumnsAndThrowsDuplicateKeysKeepingThePreviousRows()
    {
        TestDatabase.sql("DROP TABLE IF EXISTS bulk_errors; CREATE TABLE bulk_errors (id int4 PRIMARY KEY, r real);"
            + " INSERT INTO bulk_errors VALUES (1, 1), (2, 2)");
        try (ISqlConnection connection = dataSource.getConnection())
        {
            // The real column is refused with UnsupportedOperationException, even though unsafe is
            // set, and row 3 never appears in the final check.
            assertThrows(UnsupportedOperationException.class, () -> connection.bulkInsert(table("bulk_errors"),
                columns("id,r", int4(), real()), rows(row(3, 3f)), true));
            // Key 5 occurs twice in the load, so both modes must fail with
            // SqlDuplicateKeyValueException. The final check shows that rows 5 and 6 are gone and
            // that old rows 1 and 2 survived even the unsafe attempt.
            for (boolean unsafe : new boolean[] { false, true })
            {
                assertThrows(SqlDuplicateKeyValueException.class, () -> connection.bulkInsert(table("bulk_errors"),
                    columns("id", int4()), rows(row(5), row(6), row(5)), unsafe));
            }
            // The connection works again, outside any transaction.
            connection.execute(new InsertOperator(SqlIdentifier.name("bulk_errors"), List.of(SqlIdentifier.name("id")),
                List.of(SqlExpressions.constant(int4(), 7)), null));
        }
        // Only the original rows and the insert made after the failures remain.
        assertEquals(List.of("1", "2", "7"), TestDatabase.query("SELECT id FROM bulk_errors ORDER BY id"));
    }
}

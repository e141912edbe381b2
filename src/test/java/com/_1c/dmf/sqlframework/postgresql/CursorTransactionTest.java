/*
 * Checks how the PostgreSQL connection reads query results, runs transactions and cleans up on
 * close, as seen from the JDBC side. open() builds the framework connection over a proxy
 * DataSource, whose Connection and Statement proxies from recording() append every SQL text,
 * rollback and close to log. sent() counts the DECLARE, FETCH and CLOSE entries and clears log,
 * while cursors() counts the session's named cursors through the raw jdbc field. read() combines
 * these into one string of the form "rows [declares, fetches, closes] open during/after", so each
 * case is a single comparison. Each test starts from a fresh cur_rows table holding ids 1 to 4500.
 */
package com._1c.dmf.sqlframework.postgresql;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.dmf.sql.IDetachedSqlRow;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.ISqlRowSet.ColumnToDetach;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlQuery;
import com._1c.dmf.sql.expressions.ColumnSqlExpression;
import com._1c.dmf.sql.expressions.ParamSqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.CombinationQuery;
import com._1c.dmf.sql.operators.CombinationQuery.CombinationType;
import com._1c.dmf.sql.operators.InsertOperator;
import com._1c.dmf.sql.operators.SelectOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.CursorUsage;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.SqlConnectionException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Cursors, transactions and closing, counted as the server sees them: the statements the JDBC
 * connection is sent and the session's pg_cursors.
 */
class CursorTransactionTest
{
    private static final SqlIdentifier TABLE = SqlIdentifier.name("cur_rows");
    private static final SqlIdentifier ID = SqlIdentifier.name("id");
    private static final SqlIdentifier NAME = SqlIdentifier.name("name");
    private static final CursorUsage YES = CursorUsage.YES;

    /** SQL text sent through the statements, and rollback/close of the JDBC connection. */
    private final List<String> log = new ArrayList<>();
    /**
     * Filled by the eviction callback passed to createWithNullFirst in open(); assertEvicted
     * drains it.
     */
    private final List<Connection> evicted = new ArrayList<>();
    /**
     * Every recording proxy the DataSource has returned, in order; the last one belongs to the
     * most recent open().
     */
    private final List<Connection> handedOut = new ArrayList<>();
    /**
     * The raw connection behind the latest proxy. Queries sent through it bypass the recording, so
     * cursors() adds nothing to log.
     */
    private Connection jdbc;

    @BeforeEach
    void createTable()
    {
        // 4500 rows span three fetches of 2000, 2000 and 500.
        TestDatabase.sql("DROP TABLE IF EXISTS cur_rows; CREATE TABLE cur_rows (id int4 PRIMARY KEY, name varchar(20));"
            + " INSERT INTO cur_rows SELECT g, 'n' || g FROM generate_series(1, 4500) g");
    }

    @Test
    void cursorUsageDecidesHowRowsAreRead()
    {
        try (ISqlConnection connection = open())
        {
            List<Integer> viaCursor = new ArrayList<>();
            List<Integer> plain = new ArrayList<>();
            assertAll(
                () -> assertEquals("4500 [1, 3, 1] open 1/0", read(connection.executeQuery(select(null, null), Map.of(), YES), viaCursor)),
                () -> assertEquals(range(1, 4500), viaCursor),
                () -> assertEquals("4500 [0, 0, 0] open 0/0",
                    read(connection.executeQuery(select(null, null), Map.of(), CursorUsage.NO), plain)),
                () -> assertEquals(range(1, 4500), plain));

            // AUTO: a cursor when the rows may exceed one fetch of 2000; limit minus skip counts,
            // and a combination counts both sides, unbounded when either side is.
            List<SqlQuery> queries = List.of(select(null, null), select(2000, null), select(2001, null),
                select(3000, 2000), union(select(1500, null), select(1500, null)),
                union(select(1000, null), select(1000, null)), union(select(1000, null), select(null, null)));
            List<String> seen = new ArrayList<>();
            for (SqlQuery query : queries)
            {
                // Expected in order: unbounded uses a cursor; limit 2000 does not; 2001 does, with
                // two fetches; limit 3000 with skip 2000 counts 1000, so there is no cursor, and
                // it returns the 2500 remaining rows. A union of 1500 and 1500 counts 3000 and
                // uses a cursor; 1000 and 1000 does not; 1000 with an unbounded side does,
                // returning 5500 rows.
                seen.add(read(connection.executeQuery(query, Map.of(), CursorUsage.AUTO), new ArrayList<>()));
            }
            // One and two arguments behave as AUTO; the parameters reach the DECLARE.
            SqlIdentifier above = SqlIdentifier.name("above");
            // Without a limit the one-argument form declares a cursor, limit 10 does not, and the
            // parameter test returns 500 rows from one fetch, which shows the value 4000 was
            // applied.
            seen.add(read(connection.executeQuery(select(null, null)), new ArrayList<>()));
            seen.add(read(connection.executeQuery(select(10, null)), new ArrayList<>()));
            seen.add(read(connection.executeQuery(select(new ParamSqlExpression(above), null, null),
                Map.of(above, SqlExpressions.constant(PostgresqlTypes.int4(), 4000))), new ArrayList<>()));
            assertEquals(List.of("4500 [1, 3, 1] open 1/0", "2000 [0, 0, 0] open 0/0", "2001 [1, 2, 1] open 1/0",
                "2500 [0, 0, 0] open 0/0", "3000 [1, 2, 1] open 1/0", "2000 [0, 0, 0] open 0/0",
                "5500 [1, 3, 1] open 1/0", "4500 [1, 3, 1] open 1/0", "10 [0, 0, 0] open 0/0",
                "500 [1, 1, 1] open 1/0"), seen);
        }
    }

    @Test
    void cursorRowSetEndsClosesAndDetaches()
    {
        try (ISqlConnection connection = open())
        {
            // 4000 rows end exactly on a fetch boundary: a third, empty fetch, then CLOSE.
            List<Integer> ids = new ArrayList<>();
            // Ids above 500 give exactly 4000 rows: two full fetches and then an empty third one.
            ISqlRowSet exact = connection.executeQuery(select(SqlExpressions.constant(500), null, null), Map.of(), YES);
            assertEquals("4000 [1, 3, 1] open 1/0", read(exact, ids));
            // Calling next() again after the end stays false and sends nothing more.
            assertAll(() -> assertEquals(range(501, 4500), ids), () -> assertFalse(exact.next()),
                () -> assertEquals(List.of(0L, 0L, 0L), sent()));

            ISqlRowSet early = connection.executeQuery(select(null, null), Map.of(), YES);
            assertTrue(early.next());
            early.close();
            early.close();
            // One FETCH for the first batch and one CLOSE; the second close() sends nothing, and
            // no cursor remains on the server.
            assertAll(() -> assertEquals(List.of(1L, 1L, 1L), sent()), () -> assertEquals(0, cursors(jdbc)));

            try (ISqlRowSet rowSet = connection.executeQuery(select(null, null), Map.of(), YES))
            {
                // Reading a column before the first next() fails with SqlConnectionException.
                assertThrows(SqlConnectionException.class, () -> rowSet.getInteger(ID));
                assertTrue(rowSet.next());
                // The detached row must keep 1 and "n1" after its batch is replaced; 2500 further
                // next() calls move the row set from row 1 to row 2501.
                IDetachedSqlRow row = rowSet.detachRow(List.of(new ColumnToDetach(ID), new ColumnToDetach(NAME)));
                // Into the second fetch, whose batch replaced the first one.
                for (int i = 0; i < 2500; i++)
                {
                    rowSet.next();
                }
                assertEquals(List.of(1, "n1", 2501), List.of(row.getValue(ID), row.getValue(NAME), rowSet.getInteger(ID)));
            }
        }
    }

    @Test
    void transactionsCommitRollBackAndCloseTheirCursors()
    {
        try (ISqlConnection connection = open())
        {
            connection.beginTransaction();
            connection.execute(insert(5001));
            connection.commit();
            connection.beginTransaction();
            connection.execute(insert(5002));
            connection.rollback();
            // Only the committed 5001 is present; 5002 was rolled back.
            assertEquals(List.of("5001"), TestDatabase.query("SELECT id FROM cur_rows WHERE id > 4500"));

            // A cursor of a committed transaction is held; one declared in a transaction that
            // rolls back is gone on the server and its row set just ends.
            connection.beginTransaction();
            ISqlRowSet held = connection.executeQuery(select(null, null), Map.of(), YES);
            connection.commit();
            connection.beginTransaction();
            ISqlRowSet lost = connection.executeQuery(select(null, null), Map.of(), YES);
            assertTrue(lost.next());
            // Both cursors exist here: held, kept from the committed transaction, and lost.
            assertEquals(2, cursors(jdbc));
            connection.rollback();
            // The rollback removed lost on the server, leaving only held.
            assertEquals(1, cursors(jdbc));
            // Called only to clear log, so the next count covers just what lost does after the
            // rollback.
            sent();
            assertFalse(lost.next());
            lost.close();
            // The row set that lost its cursor ends without sending a FETCH or a CLOSE.
            assertEquals(List.of(0L, 0L, 0L), sent());
            // held was declared earlier, so no new DECLARE is counted. It reads 4501 rows, the
            // original 4500 plus the committed 5001.
            assertEquals("4501 [0, 3, 1] open 1/0", read(held, new ArrayList<>()));
        }
    }

    @Test
    void closeCleansUpOrEvicts() throws SQLException
    {
        // Cleanup: the open transaction is rolled back and the cursors closed with one CLOSE ALL
        // before the JDBC connection is given back.
        ISqlConnection connection = open();
        ISqlRowSet rowSet = connection.executeQuery(select(null, null), Map.of(), YES);
        assertTrue(rowSet.next());
        connection.beginTransaction();
        connection.execute(insert(5003));
        log.clear();
        connection.close();
        // Cleanup order is a rollback, then CLOSE ALL, then closing a JDBC connection with no
        // cursors left. The pending insert of 5003 is undone and nothing is evicted.
        assertAll(() -> assertEquals(List.of("rollback", "CLOSE ALL", "close, 0 cursors"), log),
            () -> assertEquals(List.of(), TestDatabase.query("SELECT id FROM cur_rows WHERE id > 4500")),
            () -> assertEquals(List.of(), evicted));

        // After cancel() no cleanup runs: the connection is evicted.
        connection = open();
        rowSet = connection.executeQuery(select(null, null), Map.of(), YES);
        assertTrue(rowSet.next());
        connection.cancel();
        log.clear();
        connection.close();
        // After cancel() close sends no rollback or CLOSE ALL, and the JDBC connection closes with
        // its cursor still open.
        assertEquals(List.of("close, 1 cursors"), log);
        assertEvicted();

        // The server ends the session (waiting until it is gone), so the cleanup fails: evicted.
        connection = open();
        rowSet = connection.executeQuery(select(null, null), Map.of(), YES);
        assertTrue(rowSet.next());
        connection.beginTransaction();
        try (Connection other = TestDatabase.jdbc().getConnection();
            PreparedStatement kill = other.prepareStatement("SELECT pg_terminate_backend(?, 5000)"))
        {
            // The raw jdbc field is used because the proxy implements only Connection and cannot
            // be cast to PGConnection. The 5000 is the timeout in milliseconds passed to
            // pg_terminate_backend.
            kill.setInt(1, ((org.postgresql.PGConnection)jdbc).getBackendPID());
            kill.execute();
        }
        // The cleanup fails on the dead session, yet close returns without throwing and the
        // connection is evicted.
        connection.close();
        assertEvicted();
    }

    private void assertEvicted() throws SQLException
    {
        // Exactly one eviction is expected: the most recently handed-out proxy, already closed.
        // remove(0) empties the list for the next case.
        assertEquals(1, evicted.size());
        assertSame(handedOut.get(handedOut.size() - 1), evicted.get(0));
        assertTrue(evicted.remove(0).isClosed());
    }

    private ISqlConnection open()
    {
        // Any call on this DataSource opens a new raw connection, stores it in jdbc and returns a
        // recording proxy for it.
        DataSource dataSource = (DataSource)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { DataSource.class }, (proxy, method, args) -> {
                jdbc = TestDatabase.jdbc().getConnection();
                handedOut.add((Connection)recording(jdbc, Connection.class));
                return handedOut.get(handedOut.size() - 1);
            });
        // Evicted connections go to evicted through the callback. log is cleared so that
        // statements issued while connecting are not counted.
        ISqlConnection connection = PostgresqlDataSourceFactory.createWithNullFirst(dataSource, evicted::add).getConnection();
        log.clear();
        return connection;
    }

    /**
     * The target behind a proxy that logs the SQL its statements are given and the connection's
     * rollback and close (with the session's open cursors just before it closes).
     */
    private Object recording(Object target, Class<?> type)
    {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            String name = method.getName();
            if (type == Statement.class && args != null && args[0] instanceof String)
            {
                // Only calls whose first argument is a String are logged, such as execute(sql).
                // Runs of spaces are collapsed before sent() matches prefixes.
                log.add(((String)args[0]).replaceAll(" +", " "));
            }
            if (type == Connection.class && (name.equals("rollback") || name.equals("close")))
            {
                // The cursor count runs on the raw target before close is passed on, so it shows
                // what close left open, and it is not itself logged.
                log.add(name.equals("close") ? "close, " + cursors((Connection)target) + " cursors" : name);
            }
            try
            {
                Object result = method.invoke(target, args);
                // Statements from createStatement are wrapped as well, so the SQL they run is
                // logged; other results are returned unwrapped.
                return name.equals("createStatement") ? recording(result, Statement.class) : result;
            }
            catch (InvocationTargetException e)
            {
                // Rethrowing the cause lets callers see the original exception, such as an
                // SQLException, instead of the reflection wrapper.
                throw e.getCause();
            }
        });
    }

    /**
     * Reads the ids of all rows; gives their count, the DECLAREs, FETCHes and CLOSEs sent, and
     * the open cursors on the server after the first row and after the row set is closed.
     */
    private String read(ISqlRowSet rowSet, List<Integer> ids)
    {
        // Stays -1 if no row is read.
        long during = -1;
        try (rowSet)
        {
            while (rowSet.next())
            {
                // Sampled only at the first row, while the cursor should be open.
                during = ids.isEmpty() ? cursors(jdbc) : during;
                ids.add(rowSet.getInteger(ID));
            }
        }
        return ids.size() + " " + sent() + " open " + during + "/" + cursors(jdbc);
    }

    private List<Long> sent()
    {
        // Each call counts only entries logged since the previous call, because log is cleared
        // afterwards.
        List<Long> counts = Stream.of("DECLARE", "FETCH", "CLOSE")
            .map(prefix -> log.stream().filter(sql -> sql.startsWith(prefix)).count()).collect(Collectors.toList());
        log.clear();
        return counts;
    }

    private static long cursors(Connection connection)
    {
        try (Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery("SELECT count(*) FROM pg_cursors WHERE name <> ''"))
        {
            resultSet.next();
            return resultSet.getLong(1);
        }
        catch (SQLException e)
        {
            // -1 instead of an exception, for example when the session has been terminated, so
            // read() still builds its string.
            return -1;
        }
    }

    private static List<Integer> range(int from, int to)
    {
        return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toList());
    }

    private static SelectOperator select(Integer limit, Integer skip)
    {
        // A lower bound of 0 keeps every id from 1 to 4500.
        return select(SqlExpressions.constant(0), limit, skip);
    }

    /** The rows with an id above the given value, ordered by id. */
    private static SelectOperator select(SqlExpression above, Integer limit, Integer skip)
    {
        TableReference table = new TableReference(null, TABLE);
        ColumnSqlExpression id = SqlExpressions.column(table, "id");
        // Ordering by id is what the range checks and the detach test rely on.
        return new SelectOperator(false, List.of(),
            SqlOperators.columns(SqlOperators.assign(ID, id), SqlOperators.assign(NAME, SqlExpressions.column(table, "name"))),
            null, table, SqlExpressions.gt(id, above), List.of(), null, SqlOperators.orderBy(id), limit, skip);
    }

    private static CombinationQuery union(SqlQuery left, SqlQuery right)
    {
        return new CombinationQuery(left, right, CombinationType.UNION, true, List.of(), null, null);
    }

    private static InsertOperator insert(int id)
    {
        return new InsertOperator(TABLE, List.of(ID, NAME), List.of(SqlExpressions.constant(PostgresqlTypes.int4(), id),
            SqlExpressions.constant(PostgresqlTypes.varchar(20), "n" + id)), null);
    }
}

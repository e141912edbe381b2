/*
 * End-to-end tests that build queries from the framework's expression and operator classes, run
 * them on the PostgreSQL test database and compare the returned rows as text. Most checks go
 * through the rows helpers. These join each row's column values with "|" and show SQL NULL as
 * "null", because StringBuilder appends a null String that way. The cols helper names output
 * columns c0, c1 and so on, and combination queries and sub-query sources refer to those names.
 * Tests that read tables first recreate q_a and q_b with fixed rows through tables(), so each
 * expected result can be worked out by hand from that data.
 */
package com._1c.dmf.sqlframework.postgresql;

import static com._1c.dmf.sql.expressions.SqlExpressions.*;
import static com._1c.dmf.sql.operators.CombinationQuery.CombinationType.*;
import static com._1c.dmf.sql.operators.JoinedTable.JoinType.*;
import static com._1c.dmf.sql.operators.SortOrder.*;
import static com._1c.dmf.sql.operators.SqlOperators.*;
import static com._1c.dmf.sql.types.postgresql.PostgresqlTypes.*;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.threeten.bp.temporal.ChronoField.*;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlQuery;
import com._1c.dmf.sql.TableSource;
import com._1c.dmf.sql.expressions.*;
import com._1c.dmf.sql.operators.*;
import com._1c.dmf.sql.types.BinaryDataSqlType;
import com._1c.dmf.sql.types.StringSqlType;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoField;

class QueryTest
{
    @Test
    void expressionsGiveTheirValues()
    {
        // The nanoseconds carry microsecond digits (.500123), so results show whether timestamps
        // keep microseconds or only milliseconds.
        LocalDateTime time = LocalDateTime.of(2020, 3, 15, 10, 20, 30, 500_123_000);
        SqlExpression ts = new LocalDateTimeConstantSqlExpression(time);
        SqlExpression p = new ParamSqlExpression(SqlIdentifier.name("p"));
        // Insertion order becomes column order: the i-th key is selected as column c(i) and must
        // match the i-th expected string. Keys must be distinct under equals, because a repeated
        // key replaces the earlier value in its old position and the query gets one column fewer.
        Map<SqlExpression, String> m = new LinkedHashMap<>();
        // bytea reads back in hex form, two digits per byte: 10 gives 0a and -1 (0xFF) gives ff.
        m.put(constant(new BinaryDataSqlType(), new byte[] { 10, -1 }), "\\x0aff");
        m.put(constant(bytea(true), new byte[] { 1 }), "\\x01");
        m.put(constant(42), "42");
        m.put(constant(new StringSqlType(), "it's"), "it's");
        m.put(constant(text(), "a'b"), "a'b");
        m.put(constant(bigInteger(), 9_000_000_000L), "9000000000");
        // Booleans come back as the server's text, "t" or "f".
        m.put(constant(boolean_(), true), "t");
        m.put(constant(uuid(), new UUID(1, 2)), new UUID(1, 2).toString());
        m.put(constant(int2(), (short)-5), "-5");
        // mchar(4) pads "ab" to its width with two spaces, as char_(4) does below. mvarchar does
        // not pad.
        m.put(constant(mchar(4), "ab"), "ab  ");
        m.put(constant(mvarchar(4), "ab"), "ab");
        m.put(constant(char_(4), "ab"), "ab  ");
        // The numeric keeps the scale written in the string, three places, trailing zero included.
        m.put(num("-1.250"), "-1.250");
        m.put(constant(real(), 1.5f), "1.5");
        // citext compares without regard to case, so "Ab" equals "aB".
        m.put(eq(constant(citext(), "Ab"), constant(citext(), "aB")), "t");
        m.put(constant(date(), LocalDate.of(2020, 3, 15)), "2020-03-15");
        // The time reads back with trailing fractional zeros dropped: 500 ms shows as ".5".
        m.put(constant(time(), LocalTime.of(10, 20, 30, 500_000_000)), "10:20:30.5");
        m.put(constant(timestamp(), time), "2020-03-15 10:20:30.500123");
        // LocalDateTime.toString gives "2020-03-15T10:20:30.500123". Replacing the T yields the
        // server's text form.
        m.put(ts, time.toString().replace('T', ' '));
        m.put(nullConstant(), "null");
        // p is bound to -3 when the query runs. With its flag true, the unary sign turns that into
        // 3.
        m.put(p, "-3");
        m.put(new UnarySignSqlExpression(true, p), "3");
        m.put(rawSql("2 * 21"), "42");
        m.put(sqlFunction("pg_catalog.upper", vc("q")), "Q");
        m.put(new AbsSqlExpression(i4(-3)), "3");
        m.put(new CeilingSqlExpression(num("1.2")), "2");
        m.put(new FloorSqlExpression(num("1.8")), "1");
        m.put(new SignSqlExpression(i4(-7)), "-1");
        m.put(new RoundSqlExpression(num("1.257"), i4(2)), "1.26");
        m.put(new TruncateSqlExpression(num("1.257"), i4(2)), "1.25");
        m.put(new Log10SqlExpression(i4(1000)), "3");
        m.put(new PlusSqlExpression(i4(2), new PlusSqlExpression(i4(3), i4(4))), "9");
        m.put(new SubtractSqlExpression(i4(10), new SubtractSqlExpression(i4(4), i4(1))), "7");
        m.put(new MultiplySqlExpression(i4(3), new PlusSqlExpression(i4(1), i4(2))), "9");
        // Both operands are int4, so the division is integer division: 7 / 2 gives 3.
        m.put(new DivideSqlExpression(i4(7), i4(2)), "3");
        m.put(new ModuloSqlExpression(i4(7), i4(3)), "1");
        // 6 & 3 is 110 & 011, giving 010, which is 2. 1 << 3 is 8. 5 XOR 3 is 101 ^ 011, giving
        // 110, which is 6.
        m.put(new BitwiseAndSqlExpression(i4(6), i4(3)), "2");
        m.put(new LeftShiftSqlExpression(i4(1), i4(3)), "8");
        m.put(new XorSqlExpression(i4(5), i4(3)), "6");
        m.put(new NeSqlExpression(i4(1), i4(1)), "f");
        m.put(gt(i4(1), i4(1)), "f");
        m.put(new GteSqlExpression(i4(1), i4(1)), "t");
        m.put(new LtSqlExpression(i4(1), i4(1)), "f");
        m.put(new LteSqlExpression(i4(1), i4(1)), "t");
        SqlExpression or = new OrSqlExpression(eq(i4(1), i4(2)), eq(i4(2), i4(2)));
        m.put(and(eq(i4(1), i4(1)), or), "t");
        m.put(not(or), "f");
        m.put(isNull(nullConstant()), "t");
        m.put(new NotNullSqlExpression(nullConstant()), "f");
        m.put(new IsDistinctFromSqlExpression(i4(1), nullConstant()), "t");
        m.put(new IsNotDistinctFromSqlExpression(nullConstant(), nullConstant()), "t");
        m.put(new NvlSqlExpression(nullConstant(), i4(4)), "4");
        m.put(new CoalesceSqlExpression(Arrays.asList(nullConstant(), nullConstant(), i4(5))), "5");
        // The int4 sum 3 cast to numeric(5, 2) prints with two decimal places.
        m.put(cast(new PlusSqlExpression(i4(1), i4(2)), numeric(5, 2)), "3.00");
        m.put(new RowConstructorSqlExpression(Arrays.asList(i4(1), vc("a"))), "(1,a)");
        m.put(new CaseSqlExpression(Arrays.asList(new CaseSqlExpression.When(eq(i4(1), i4(2)), vc("a")),
            new CaseSqlExpression.When(eq(i4(2), i4(2)), vc("b"))), vc("c")), "b");
        // With no WHEN matching and a null ELSE, the CASE yields NULL.
        m.put(new CaseSqlExpression(Arrays.asList(new CaseSqlExpression.When(eq(i4(1), i4(2)), vc("a"))), null),
            "null");
        m.put(new ConcatSqlExpression(vc("ab"), new ConcatSqlExpression(vc("c"), vc("d"))), "abcd");
        // Length counts characters and size counts bytes: "äb" is 2 characters, and the ä takes
        // two bytes in the database encoding, giving 3.
        m.put(new LengthSqlExpression(vc("\u00e4b")), "2");
        m.put(new SizeSqlExpression(vc("\u00e4b")), "3");
        m.put(new ToLowerSqlExpression(vc("aB")), "ab");
        m.put(new ToUpperSqlExpression(vc("aB")), "AB");
        m.put(new LeftTrimSqlExpression(vc("  a ")), "a ");
        m.put(new RightTrimSqlExpression(vc(" a  ")), " a");
        m.put(new LeftPadSqlExpression(vc("ab"), i4(5), vc("*")), "***ab");
        m.put(new ReplaceSqlExpression(vc("abab"), vc("b"), vc("x")), "axax");
        m.put(new ReplicateSqlExpression(vc("ab"), i4(3)), "ababab");
        m.put(new UnicodeSqlExpression(vc("A")), "65");
        // The searched-for text comes first, then the text searched. The position is 1-based, so
        // "c" in "abc" gives 3.
        m.put(new IndexOfSqlExpression(vc("c"), vc("abc")), "3");
        // The fractional start 2.7 acts as 2: three characters from position 2 of "abcdef" give
        // "bcd".
        m.put(new SubstringSqlExpression(vc("abcdef"), num("2.7"), i4(3)), "bcd");
        // Three characters from position 2 ("bcd") are replaced by "XY", giving "aXYef".
        m.put(new StuffSqlExpression(vc("abcdef"), vc("XY"), 2, 3), "aXYef");
        // The pattern "a|b" matches "b", so "|" acts as alternation in this pattern language.
        m.put(new LikeSqlExpression(vc("b"), vc("a|b"), null), "t");
        // With "#" as the escape character, "_" is matched literally rather than as a wildcard.
        m.put(new LikeSqlExpression(vc("a_c"), vc("a#_c"), vc("#")), "t");
        m.put(new RegExpMatchSqlExpression(vc("abc"), "^a.c$"), "t");
        m.put(new ExistsSqlExpression(dual(i4(1), null)), "t");
        // The WHERE is false, so the sub-query returns no row and NOT EXISTS is true. In the IN
        // test, 3 is not among the single value 2.
        m.put(new NotExistsSqlExpression(dual(i4(1), eq(i4(1), i4(2)))), "t");
        m.put(new InSqlExpression(i4(2), Arrays.asList(i4(1), i4(2))), "t");
        m.put(new InSubQuerySqlExpression(i4(3), dual(i4(2), null)), "f");
        m.put(new SubQuerySqlExpression(dual(i4(5), null)), "5");
        // Every part DatesHelper maps, read from 2020-03-15 (a Sunday) 10:20:30.500123.
        String[] parts = { "500", "30", "20", "10", "15", "7", "75", "3", "2020", "1584267630.500123" };
        ChronoField[] fields = { MILLI_OF_SECOND, SECOND_OF_MINUTE, MINUTE_OF_HOUR, HOUR_OF_DAY, DAY_OF_MONTH,
            DAY_OF_WEEK, DAY_OF_YEAR, MONTH_OF_YEAR, YEAR, INSTANT_SECONDS };
        for (int i = 0; i < fields.length; i++)
        {
            m.put(new DateTimePartSqlExpression(ts, fields[i]), parts[i]);
        }
        m.put(new DateTruncSqlExpression(ts, MONTH_OF_YEAR), "2020-03-01 00:00:00");
        // Truncating to milliseconds drops the trailing 123 microseconds, leaving ".5".
        m.put(new DateTruncSqlExpression(ts, MILLI_OF_SECOND), "2020-03-15 10:20:30.5");
        // DateAdd and DateDiff for each part they take; the number added is a sum, kept whole. DateDiff
        // counts the boundaries crossed, not the whole units elapsed.
        SqlExpression start = constant(timestamp(), LocalDateTime.of(2019, 11, 30, 22, 58, 58, 998_900_000));
        SqlExpression end = constant(timestamp(), LocalDateTime.of(2020, 1, 1, 0, 0, 0, 1_000_000));
        // Worked from start to end: years 2019 to 2020 give 1, and months November to January give
        // 2. Days give 1 + 31 = 32. Hours give 32 * 24 - 22 = 746. Minutes give 746 * 60 - 58 =
        // 44702. Seconds give 44702 * 60 - 58 = 2682062. Milliseconds give 2682062 * 1000 + 1 -
        // 998 = 2682061003.
        String[] diffs = { "1", "2", "32", "746", "44702", "2682062", "2682061003" };
        ChronoField[] units = { YEAR, MONTH_OF_YEAR, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE_OF_HOUR, SECOND_OF_MINUTE,
            MILLI_OF_SECOND };
        for (int i = 0; i < units.length; i++)
        {
            // The expected value is Java's own result of adding 2 of the field's base unit, so
            // each part adds in the same units as its Java counterpart.
            m.put(new DateAddSqlExpression(ts, new PlusSqlExpression(i4(1), i4(1)), units[i]),
                time.plus(2, units[i].getBaseUnit()).toString().replace('T', ' '));
            m.put(new DateDiffSqlExpression(units[i], start, end), diffs[i]);
        }
        // The hour difference 746, cast to numeric(10, 3), prints with three decimal places.
        m.put(cast(new DateDiffSqlExpression(HOUR_OF_DAY, start, end), numeric(10, 3)), "746.000");
        m.put(new ToCharSqlExpression(ts, "YYYY-MM-DD HH24:MI"), "2020-03-15 10:20");
        // The server functions, each with a true condition.
        m.put(new AtTimeZoneSqlExpression(constant(timestamp(), LocalDateTime.of(2020, 1, 1, 12, 0)), vc("Asia/Tokyo")),
            "2020-01-01 21:00:00");
        SqlExpression yes = constant(boolean_(), true);
        // The condition is true, so the assertion passes and the message "never" is not used. The
        // guarded values likewise return their values unchanged, whether int4 or text.
        m.put(new AssertSqlExpression(yes, vc("never")), "t");
        m.put(new GuardedValueSqlExpression(yes, vc("never"), i4(7)), "7");
        m.put(new GuardedValueSqlExpression(yes, vc("never"), constant(text(), "ok")), "ok");
        // jsonb text puts a space after each comma and colon, as in "[1, \"a\"]".
        m.put(new JsonbBuildArrayExpression(Arrays.asList(i4(1), vc("a"))), "[1, \"a\"]");
        // The array index is 0-based, so index 1 picks 20.
        m.put(new GetJsonArrayElementExpression(new JsonbBuildArrayExpression(Arrays.asList(i4(10), i4(20))), i4(1)),
            "20");
        // The key x"y must come back escaped in the JSON text, and must still be found by its
        // unescaped name below.
        SqlExpression object = new JsonbBuildObjectExpression(Arrays.asList(vc("k"), i4(5), vc("x\"y"), vc("z")));
        m.put(object, "{\"k\": 5, \"x\\\"y\": \"z\"}");
        // The element is read by key and returned as the given type, so "z" comes back as text and
        // 5 as int4.
        m.put(new GetJsonbObjectElementExpression(object, "x\"y", text()), "z");
        m.put(new GetJsonbObjectElementExpression(object, "k", int4()), "5");
        try (ISqlConnection connection = TestDatabase.create().getConnection())
        {
            // All expressions run as one row over Dual, with parameter p supplied through the map.
            String row = rows(connection, select(cols(m.keySet().toArray(new SqlExpression[0])), new Dual()),
                Map.of(SqlIdentifier.name("p"), i4(-3))).get(0);
            // The "[|]" pattern splits on a literal pipe. A limit of -1 keeps trailing empty
            // strings, so a missing or extra column shows up as a length mismatch. No expected
            // value contains "|".
            assertEquals(new ArrayList<>(m.values()), Arrays.asList(row.split("[|]", -1)));
        }
    }

    @Test
    void stringConstantsKeepTheirBackslashes()
    {
        // The Java literal is C:\temp\new. Every string type must return it unchanged, without
        // treating the backslashes as escapes.
        String path = "C:\\temp\\new";
        // The LIKE uses "\" as its escape, so "50\%" matches "50%" literally. The regular
        // expression keeps \d as a digit class.
        SqlQuery query = select(cols(vc(path), constant(char_(11), path), constant(text(), path), constant(citext(), path),
            constant(mchar(11), path), constant(mvarchar(11), path), new LikeSqlExpression(vc("50%"), vc("50\\%"),
                vc("\\")), new RegExpMatchSqlExpression(vc("123"), "^\\d+$")), new Dual());
        try (ISqlConnection connection = TestDatabase.create().getConnection())
        {
            // One row of eight columns: six copies of the path and two "t" results.
            assertEquals(List.of(String.join("|", path, path, path, path, path, path, "t", "t")), rows(connection, query));
        }
    }

    @Test
    void timestampsWithTimeZoneReadAsTheSessionsWallClock()
    {
        // The first column is parsed from text and the second truncates a date to its month,
        // giving 2021-02-01 at midnight. All three columns must read as LocalDateTime with exactly
        // these wall-clock values.
        SqlQuery query = select(cols(new ToDateTimeSqlExpression(vc("2022-03-04 05:06:07"), "YYYY-MM-DD HH24:MI:SS"),
            new DateTruncSqlExpression(constant(date(), LocalDate.of(2021, 2, 17)), MONTH_OF_YEAR),
            constant(timestamp(), LocalDateTime.of(2020, 1, 2, 3, 4))), new Dual());
        try (ISqlConnection connection = TestDatabase.create().getConnection();
            ISqlRowSet rowSet = connection.executeQuery(query))
        {
            // The result of next() is not checked, because a select over Dual yields one row.
            // Columns are numbered from 1.
            rowSet.next();
            assertEquals(List.of(LocalDateTime.of(2022, 3, 4, 5, 6, 7), LocalDateTime.of(2021, 2, 1, 0, 0),
                LocalDateTime.of(2020, 1, 2, 3, 4)),
                List.of(rowSet.getLocalDateTime(1), rowSet.getLocalDateTime(2), rowSet.getLocalDateTime(3)));
        }
    }

    @Test
    void tableSourcesJoinAndNest()
    {
        tables();
        TableReference a = table("q_a");
        TableReference b = table("q_b");
        // With q_a ids 1 to 4 and q_b ids 2 and 5, only id 2 matches. The outer joins fill the
        // missing side with NULL.
        SqlExpression on = eq(column(a, "id"), column(b, "id"));
        List<ColumnAssignment> ab = cols(column(a, "id"), column(b, "w"));
        // Rows are ordered by a.id then b.id. The unmatched b row, whose a.id is NULL, sorts last
        // under default ascending order.
        List<OrderItem> order = orderBy(column(a, "id"), column(b, "id"));
        TableReference classes = schemaTable(SqlIdentifier.name("pg_catalog"), "pg_class");
        // Rows of q_a with v = 20 are ids 2 and 4. The outer query reads the sub-query's c0
        // through the alias the sub-query source carries.
        SubQueryTableSource sub = new SubQueryTableSource(select(cols(column(a, "id")), a, eq(column(a, "v"), i4(20))));
        SqlExpression subId = new ColumnSqlExpression(sub.getAlias(), "c0");
        try (ISqlConnection connection = TestDatabase.create().getConnection())
        {
            // Listing two tables with the join condition as WHERE gives the same row as the inner
            // join. The count uses the schema-qualified public.q_a, and the oid column is checked
            // against the server's own pg_class lookup.
            assertAll(
                () -> assertEquals(List.of("2|b2"),
                    rows(connection, ab, new JoinedTable(INNER, a, b, on), null, order)),
                () -> assertEquals(List.of("1|null", "2|b2", "3|null", "4|null"),
                    rows(connection, ab, new JoinedTable(LEFT, a, b, on), null, order)),
                () -> assertEquals(List.of("2|b2", "null|b5"),
                    rows(connection, ab, new JoinedTable(RIGHT, a, b, on), null, order)),
                () -> assertEquals(List.of("1|null", "2|b2", "3|null", "4|null", "null|b5"),
                    rows(connection, ab, new JoinedTable(FULL, a, b, on), null, order)),
                () -> assertEquals(List.of("2|b2"),
                    rows(connection, ab, new MultiTableSource(List.of(a, b)), on, order)),
                () -> assertEquals(List.of("2", "4"), rows(connection, cols(subId), sub, null, orderBy(subId))),
                () -> assertEquals(List.of("4"),
                    rows(connection, cols(new CountSqlExpression(null, false)),
                        schemaTable(SqlIdentifier.name("public"), "q_a"), null, List.of())),
                () -> assertEquals(TestDatabase.query("SELECT oid FROM pg_class WHERE relname = 'q_a'"),
                    rows(connection, cols(oid(classes)), classes, eq(column(classes, "relname"), vc("q_a")),
                        List.of())));
        }
    }

    @Test
    void queryShapesAndCombinations()
    {
        tables();
        TableReference a = table("q_a");
        TableReference b = table("q_b");
        TableReference tmp = table("q_tmp");
        SqlExpression id = column(a, "id");
        SqlExpression g = column(a, "g");
        SqlExpression v = column(a, "v");
        List<OrderItem> byG = orderBy(g);
        List<OrderItem> byC0 = orderBy(new ColumnSqlExpression(null, "c0"));
        SelectOperator aIds = select(cols(id), a);
        SelectOperator bIds = select(cols(column(b, "id")), b);
        // The two largest ids in descending order, 4 and 3, without skipping any rows.
        SelectOperator aTop = sel(cols(id), a, List.of(), null, List.of(new OrderItem(id, DESC)), 2, null);
        try (ISqlConnection connection = TestDatabase.create().getConnection())
        {
            // Selects ids with v = 20 (2 and 4) into q_tmp. Flag true creates it as a temporary
            // table, which the later relpersistence check confirms. The new table exists only on
            // this connection, so it is read on the same connection.
            connection.execute(new SelectOperator(false, List.of(), cols(id), new TableDescription(
                SqlIdentifier.name("q_tmp"), true), a, eq(v, i4(20)), List.of(), null, List.of(), null, null));
            assertAll(
                () -> assertEquals(List.of("x", "y"), rows(connection,
                    new SelectOperator(true, List.of(), cols(g), null, a, null, List.of(), null, byG, null, null))),
                () -> assertEquals(List.of("x|2", "y|4"), rows(connection, new SelectOperator(true, List.of(g),
                    cols(g, id), null, a, null, List.of(), null,
                    List.of(new OrderItem(g, ASC), new OrderItem(id, DESC)), null, null))),
                () -> assertEquals(List.of("x|2|30|2|15.0000000000000000|20|10", "y|2|20|1|20.0000000000000000|20|20"),
                    rows(connection, sel(cols(g, new CountSqlExpression(null, false), new SumSqlExpression(v, false),
                        new CountSqlExpression(v, false), new AvgSqlExpression(v, false), new MaxSqlExpression(v),
                        new MinSqlExpression(v)), a, List.of(g), null, byG, null, null))),
                () -> assertEquals(List.of("2|30|15.0000000000000000"), rows(connection, select(
                    cols(new CountSqlExpression(v, true), new SumSqlExpression(v, true), new AvgSqlExpression(v, true)),
                    a))),
                () -> assertEquals(List.of("x"), rows(connection,
                    sel(cols(g), a, List.of(g), gt(new SumSqlExpression(v, false), i4(25)), byG, null, null))),
                // HAVING without GROUP BY filters the one group of the whole table.
                () -> assertEquals(List.of(), rows(connection, sel(cols(new CountSqlExpression(null, false)), a,
                    List.of(), gt(new CountSqlExpression(null, false), i4(100)), List.of(), null, null))),
                () -> assertEquals(List.of("y|3", "y|4", "x|1", "x|2"), rows(connection, cols(g, id), a, null,
                    List.of(new OrderItem(g, DESC), new OrderItem(id, ASC)))),
                () -> assertEquals(List.of("2", "3"),
                    rows(connection, sel(cols(id), a, List.of(), null, orderBy(id), 2, 1))),
                () -> assertEquals(List.of("2", "4"), rows(connection, cols(column(tmp, "c0")), tmp, null,
                    orderBy(column(tmp, "c0")))),
                () -> assertEquals(List.of("t"),
                    TestDatabase.query("SELECT relpersistence FROM pg_class WHERE relname = 'q_tmp'")),
                () -> assertEquals(List.of("1", "2", "3", "4", "5"),
                    rows(connection, new CombinationQuery(aIds, bIds, UNION, false, byC0, null, null))),
                () -> assertEquals(List.of("1", "2", "2", "3", "4", "5"),
                    rows(connection, new CombinationQuery(aIds, bIds, UNION, true, byC0, null, null))),
                () -> assertEquals(List.of("2"),
                    rows(connection, new CombinationQuery(aIds, bIds, INTERSECT, false, byC0, null, null))),
                () -> assertEquals(List.of("1", "3", "4"),
                    rows(connection, new CombinationQuery(aIds, bIds, EXCEPT, false, byC0, null, null))),
                // An operand with its own ORDER BY and LIMIT; the whole ordered and paged.
                () -> assertEquals(List.of("3", "4"),
                    rows(connection, new CombinationQuery(aTop, bIds, UNION, true, byC0, 2, 1))),
                // A combination as either operand stays one operand.
                () -> assertEquals(List.of("2", "5"), rows(connection, new CombinationQuery(
                    new CombinationQuery(aIds, bIds, UNION, false, List.of(), null, null), bIds, INTERSECT, false, byC0,
                    null, null))),
                () -> assertEquals(List.of("1", "2", "3", "4", "5"), rows(connection, new CombinationQuery(bIds,
                    new CombinationQuery(aIds, bIds, EXCEPT, false, List.of(), null, null), UNION, true, byC0, null,
                    null))));
        }
    }

    @Test
    void nullsComeFirstOnlyWhenAsked()
    {
        // One NULL sits between 1 and 2, so its place in each sort order is visible.
        TestDatabase.sql("DROP TABLE IF EXISTS q_n; CREATE TABLE q_n (v INT4);"
            + " INSERT INTO q_n VALUES (1), (NULL), (2)");
        TableReference n = table("q_n");
        SqlExpression v = column(n, "v");
        SelectOperator all = select(cols(v), n);
        List<List<String>> got = new ArrayList<>();
        // Each source adds one result per sort order and then a union ordered by c0. The six
        // expected lists therefore show SortOrder has two values, and the first source is the one
        // created with nulls first.
        for (ISqlDataSource source : List.of(PostgresqlDataSourceFactory.createWithNullFirst(TestDatabase.jdbc()),
            TestDatabase.create()))
        {
            try (ISqlConnection connection = source.getConnection())
            {
                for (SortOrder order : SortOrder.values())
                {
                    got.add(rows(connection, cols(v), n, null, List.of(new OrderItem(v, order))));
                }
                got.add(rows(connection, new CombinationQuery(all, all, UNION, false,
                    orderBy(new ColumnSqlExpression(null, "c0")), null, null)));
            }
        }
        // With nulls first, NULL leads in ascending order and trails in descending order. The
        // default source does the reverse, as PostgreSQL does without NULLS FIRST or LAST. The
        // ordered union follows the same setting.
        assertEquals(List.of(List.of("null", "1", "2"), List.of("2", "1", "null"), List.of("null", "1", "2"),
            List.of("1", "2", "null"), List.of("null", "2", "1"), List.of("1", "2", "null")), got);
    }

    @Test
    void refusesWhatPostgresqlCannotTakeBeforeSendingSql()
    {
        SqlExpression ts = constant(timestamp(), LocalDateTime.of(2020, 1, 1, 0, 0));
        // Each query holds one construct that must be refused: a column alias starting with a
        // digit, an alias containing a hyphen, a date part and a date-difference unit outside
        // those the other tests use, constants of bit(8) and serial4, a join with Dual as one
        // side, and an expression subclass the framework does not know.
        List<SelectOperator> refused = List.of(select(columns(assign("1x", i4(1))), new Dual()),
            select(columns(assign("a-b", i4(1))), new Dual()),
            dual(new DateTimePartSqlExpression(ts, ALIGNED_WEEK_OF_YEAR), null),
            dual(new DateDiffSqlExpression(DAY_OF_WEEK, ts, ts), null), dual(constant(bit(8), null), null),
            dual(constant(serial4(), 1), null),
            select(cols(i4(1)), new JoinedTable(INNER, new Dual(), table("q_a"), eq(i4(1), i4(1)))),
            dual(new SqlExpression()
            {
            }, null));
        try (ISqlConnection connection = TestDatabase.create().getConnection())
        {
            for (SelectOperator query : refused)
            {
                assertThrows(UnsupportedEvaluableException.class, () -> connection.executeQuery(query));
            }
            // After the refusals, the same connection still answers a plain query.
            assertEquals(List.of("1"), rows(connection, dual(i4(1), null)));
        }
    }

    private static void tables()
    {
        // Drops q_tmp as well, so the temporary-table test starts clean. The fixed rows here are
        // the basis of every expected result that reads q_a or q_b.
        TestDatabase.sql("DROP TABLE IF EXISTS q_a, q_b, q_tmp; CREATE TABLE q_a (id INT4, g VARCHAR(5), v INT4);"
            + " INSERT INTO q_a VALUES (1, 'x', 10), (2, 'x', 20), (3, 'y', NULL), (4, 'y', 20);"
            + " CREATE TABLE q_b (id INT4, w VARCHAR(5)); INSERT INTO q_b VALUES (2, 'b2'), (5, 'b5')");
    }

    private static ConstantSqlExpression i4(int value)
    {
        return constant(int4(), value);
    }

    private static ConstantSqlExpression vc(String value)
    {
        return constant(varchar(20), value);
    }

    private static ConstantSqlExpression num(String value)
    {
        // Scale 3 keeps the digits of the string, so "-1.250" reads back with its trailing zero.
        return constant(numeric(10, 3), new BigDecimal(value));
    }

    /**
     * Names each expression c0, c1 and so on, taking the size before the add as the index.
     * Combination orderings and sub-query column references depend on these names.
     */
    private static List<ColumnAssignment> cols(SqlExpression... expressions)
    {
        List<ColumnAssignment> result = new ArrayList<>();
        for (SqlExpression expression : expressions)
        {
            result.add(assign("c" + result.size(), expression));
        }
        return result;
    }

    private static SelectOperator dual(SqlExpression expression, SqlExpression where)
    {
        return select(cols(expression), new Dual(), where);
    }

    /**
     * Shorthand for a non-distinct select with no DISTINCT ON list, no target table and no WHERE.
     * Arguments follow the constructor's order: group by, having, order by, limit, then skip.
     */
    private static SelectOperator sel(List<ColumnAssignment> columns, TableSource from, List<SqlExpression> groupBy,
        SqlExpression having, List<OrderItem> orderBy, Integer limit, Integer skip)
    {
        return new SelectOperator(false, List.of(), columns, null, from, null, groupBy, having, orderBy, limit, skip);
    }

    private static List<String> rows(ISqlConnection connection, List<ColumnAssignment> columns, TableSource from,
        SqlExpression where, List<OrderItem> orderBy)
    {
        return rows(connection, select(columns, from, where, orderBy), Map.of());
    }

    private static List<String> rows(ISqlConnection connection, SqlQuery query)
    {
        return rows(connection, query, Map.of());
    }

    private static List<String> rows(ISqlConnection connection, SqlQuery query,
        Map<SqlIdentifier, ConstantSqlExpression> params)
    {
        // A combination has no select list of its own, so the column count comes from its leftmost
        // operand, reached by following the first query down. That operand must be a
        // SelectOperator, or the cast below throws.
        SqlQuery first = query;
        while (first instanceof CombinationQuery)
        {
            first = ((CombinationQuery)first).getQuery1();
        }
        List<String> result = new ArrayList<>();
        try (ISqlRowSet rowSet = connection.executeQuery(query, params))
        {
            while (rowSet.next())
            {
                StringBuilder row = new StringBuilder();
                // Columns are numbered from 1. getString returns null for SQL NULL, which the
                // builder appends as "null".
                for (int i = 1; i <= ((SelectOperator)first).getSelectList().size(); i++)
                {
                    row.append(i > 1 ? "|" : "").append(rowSet.getString(i));
                }
                result.add(row.toString());
            }
        }
        return result;
    }
}

/*
 * Round-trip tests for database introspection against the PostgreSQL test database. Each test
 * drops and then creates its own objects, all named with the prefix "intro_", and reads them back
 * through the introspection interface. Tables are compared by rendering both the created operator
 * and the read-back one with the same evaluation context, so they count as equal when they produce
 * identical SQL text, not when they are equal objects. Every listing is filtered by the prefix
 * because the schema also holds unrelated tables, views and indexes.
 */
package com._1c.dmf.sqlframework.postgresql;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com._1c.dmf.internal.sqlframework.postgresql.PostgresqlSqlEvaluationContextFactory;
import com._1c.dmf.internal.sqlframework.postgresql.PostgresqlSqlIdentifierEvaluator;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sql.expressions.RawSqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.CreateViewOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.types.UnknownSqlType;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.threeten.bp.LocalDate;

class IntrospectionTest
{
    private static final ISqlDataSource DATA_SOURCE = TestDatabase.create();
    private static final IDatabaseIntrospection INTROSPECTION = DATA_SOURCE.getDatabaseIntrospection();
    /**
     * Used only to turn operators into SQL text for the comparisons. The map passed to create is
     * empty because no query parameters take part.
     */
    private static final ISqlEvaluationContext CONTEXT = new PostgresqlSqlEvaluationContextFactory(
        new PostgresqlSqlIdentifierEvaluator(), false, null, null).create(Map.of(), null);

    private static SqlIdentifier id(String name)
    {
        return SqlIdentifier.name(name);
    }

    /**
     * Builds a column whose type, nullability, default value and key flag come from the arguments.
     * The remaining ColumnDefinition arguments are always fixed at null or false.
     */
    private static Column column(String name, SqlType type, boolean nullable, SqlExpression value, boolean key)
    {
        return new Column(id(name), new ColumnDefinition(type, null, nullable, value, false, key, null));
    }

    /**
     * Shorthand for a nullable column with no default that is not part of the key.
     */
    private static Column column(String name, SqlType type)
    {
        return column(name, type, true, null, false);
    }

    /**
     * IF EXISTS lets a first run pass when the table is absent. CASCADE also removes dependent
     * objects, such as a view built on the table. The name is pasted into SQL text unquoted, so it
     * must be a plain identifier.
     */
    private static void drop(String... names)
    {
        for (String name : names)
            TestDatabase.sql("DROP TABLE IF EXISTS " + name + " CASCADE");
    }

    /**
     * Runs the operators in the given order on one connection, which try-with-resources closes
     * even when an operator throws. The order matters when a later operator depends on an earlier
     * one, such as a view created after its table.
     */
    private static void execute(SqlOperator... operators)
    {
        try (ISqlConnection connection = DATA_SOURCE.getConnection())
        {
            for (SqlOperator operator : operators)
                connection.execute(operator);
        }
    }

    /**
     * Our own tables as read back, by name. getTables() reads every table of the schema, and other developers
     * drop theirs meanwhile, so a failure is retried once.
     */
    private static Map<String, CreateTableOperator> tables()
    {
        Set<CreateTableOperator> all;
        try
        {
            all = INTROSPECTION.getTables();
        }
        catch (RuntimeException e)
        {
            // The second call is not guarded, so a second failure fails the test.
            all = INTROSPECTION.getTables();
        }
        // toMap throws on a duplicate key. Each table name is unique within the schema, so a
        // duplicate cannot arise here.
        return all.stream().filter(t -> t.getTableName().getName().startsWith("intro_"))
            .collect(Collectors.toMap(t -> t.getTableName().getName(), t -> t));
    }

    @Test
    void readsBackEachMappedTypeKeyAndDefaultOfATableCreatedFromAnOperator()
    {
        // Dropping first keeps a table left over from an earlier run from making CREATE fail.
        drop("intro_all", "intro_pair");
        // One column per mapped type. The not-null serial "id" is the key, and six columns carry
        // defaults. The varchar default holds an apostrophe and a backslash, so escaping is
        // checked both when the table is written and when it is read back. The unique constraint
        // lists si before i, so the read-back constraint must keep that order.
        CreateTableOperator all = SqlOperators.createTable(id("intro_all"), List.of(
            column("id", PostgresqlTypes.serial4(), false, null, true),
            column("big", PostgresqlTypes.bigInteger(), false, SqlExpressions.constant(PostgresqlTypes.bigInteger(),
                9000000000L), false),
            column("bits", PostgresqlTypes.bit(3)),
            column("flag", PostgresqlTypes.boolean_(), true, SqlExpressions.constant(PostgresqlTypes.boolean_(), true),
                false),
            column("bin", PostgresqlTypes.bytea(true)),
            column("bin2", PostgresqlTypes.bytea(false)),
            column("ci", PostgresqlTypes.citext()),
            column("ch", PostgresqlTypes.char_(3)),
            column("vc", PostgresqlTypes.varchar(20), false, SqlExpressions.constant(PostgresqlTypes.varchar(20),
                "it's C:\\temp"), false),
            column("day", PostgresqlTypes.date(), true, SqlExpressions.constant(PostgresqlTypes.date(),
                LocalDate.of(2020, 2, 29)), false),
            column("i", PostgresqlTypes.int4(), true, SqlExpressions.constant(PostgresqlTypes.int4(), -7), false),
            column("si", PostgresqlTypes.int2()),
            column("mc", PostgresqlTypes.mchar(5)),
            column("mv", PostgresqlTypes.mvarchar(10)),
            column("mvu", PostgresqlTypes.mvarchar()),
            column("num", PostgresqlTypes.numeric(10, 2), true, SqlExpressions.constant(PostgresqlTypes.numeric(10, 2),
                new BigDecimal("12345678.90")), false),
            column("nu", PostgresqlTypes.numeric(0, 0)),
            column("r", PostgresqlTypes.real()),
            column("t", PostgresqlTypes.text()),
            column("tm", PostgresqlTypes.time()),
            column("ts", PostgresqlTypes.timestamp()),
            column("u", PostgresqlTypes.uuid())),
            List.of(SqlOperators.unique(id("intro_all_uq"), List.of(id("si"), id("i")))));
        // The primary key lists b before a, the reverse of the column order, so introspection must
        // return the key's own column order rather than the table's.
        CreateTableOperator pair = SqlOperators.createTable(id("intro_pair"), List.of(
            column("a", PostgresqlTypes.int4(), false, null, false),
            column("b", PostgresqlTypes.varchar(5), false, null, false)),
            List.of(SqlOperators.primaryKey(id("intro_pair_pk"), List.of(id("b"), id("a")))));
        execute(all, pair);

        Map<String, CreateTableOperator> tables = tables();
        // The evaluated texts are compared rather than the operator objects, so every type,
        // length, precision, nullability, default and constraint must come back in a form that
        // renders identically.
        assertEquals(CONTEXT.evaluate(all), CONTEXT.evaluate(tables.get("intro_all")));
        assertEquals(CONTEXT.evaluate(pair), CONTEXT.evaluate(tables.get("intro_pair")));
        // The defaults come back as values of the column's Java type, not as SQL text.
        assertEquals(List.of(9000000000L, true, "it's C:\\temp", LocalDate.of(2020, 2, 29), -7,
            new BigDecimal("12345678.90")),
            tables.get("intro_all").getColumns().stream().map(c -> c.getDefinition().getDefaultExpression())
                .filter(e -> e != null).map(e -> ((ConstantSqlExpression) e).getValue()).toList());
    }

    @Test
    void readsBackATypeItDoesNotMapByNameWithItsRawDefaultAndAnotherSequenceAsAPlainDefault()
    {
        drop("intro_odd");
        // Plain SQL is used here because jsonb and double precision have no type in the operator
        // builders. The integer column takes its default from a sequence it does not own.
        TestDatabase.sql("DROP SEQUENCE IF EXISTS intro_odd_seq; CREATE SEQUENCE intro_odd_seq START 5;"
            + "CREATE TABLE intro_odd (j jsonb NOT NULL DEFAULT '{}', p double precision,"
            + " n integer NOT NULL DEFAULT nextval('intro_odd_seq'))");
        // The columns come back in declaration order: j, p, n.
        List<ColumnDefinition> columns = tables().get("intro_odd").getColumns().stream().map(Column::getDefinition)
            .toList();
        ColumnDefinition json = columns.get(0);
        // An unmapped type is read back as UnknownSqlType carrying the server's own type name. Its
        // default stays raw SQL in the form the server stores it, with the cast appended. The
        // nextval default on a plain integer column is not treated like serial: the type renders
        // as INT4 and the default becomes a constant holding an Integer.
        assertAll(() -> assertEquals("jsonb", ((UnknownSqlType) json.getSqlType()).getName()),
            () -> assertEquals("'{}'::jsonb", ((RawSqlExpression) json.getDefaultExpression()).getSql()),
            () -> assertFalse(json.isNullable()),
            () -> assertEquals("double precision", ((UnknownSqlType) columns.get(1).getSqlType()).getName()),
            () -> assertEquals("INT4", CONTEXT.evaluateTypeDefinition(columns.get(2).getSqlType())),
            () -> assertTrue(
                ((ConstantSqlExpression) columns.get(2).getDefaultExpression()).getValue() instanceof Integer));
    }

    @Test
    void tellsTablesFromMissingOnesAndViewsAndListsViews()
    {
        // The view is dropped explicitly as well, so it is gone even when intro_exists is already
        // absent.
        TestDatabase.sql("DROP VIEW IF EXISTS intro_view");
        drop("intro_exists");
        // The same reference is used both as the FROM source and as the qualifier of the selected
        // column.
        TableReference source = SqlOperators.table("intro_exists");
        execute(SqlOperators.createTable(id("intro_exists"), List.of(column("a", PostgresqlTypes.int4())), List.of()),
            new CreateViewOperator(id("intro_view"), List.of(id("a")), SqlOperators.select(
                SqlOperators.columns(SqlOperators.assign("a", SqlExpressions.column(source, "a"))), source)));
        // The lookup by "INTRO_Exists" passes, so tableExists matches names regardless of case. A
        // view does not count as a table. Exactly one view carries the prefix.
        assertAll(() -> assertTrue(INTROSPECTION.tableExists(id("intro_exists"))),
            () -> assertTrue(INTROSPECTION.tableExists(id("INTRO_Exists"))),
            () -> assertFalse(INTROSPECTION.tableExists(id("intro_missing"))),
            () -> assertFalse(INTROSPECTION.tableExists(id("intro_view"))),
            () -> assertEquals(Set.of("intro_view"), INTROSPECTION.getViewNames().stream()
                .filter(n -> n.startsWith("intro_")).collect(Collectors.toSet())));
    }

    @Test
    void readsBackIndexesThatBackNoConstraint()
    {
        drop("intro_idx");
        // Column a is the key and (b, c) is unique, so the server builds indexes for both. Two
        // explicit indexes follow: a unique, clustered index on (c, b) and a plain index on b.
        execute(SqlOperators.createTable(id("intro_idx"), List.of(column("a", PostgresqlTypes.int4(), false, null,
            true), column("b", PostgresqlTypes.int4()), column("c", PostgresqlTypes.text())),
            List.of(SqlOperators.unique(id("intro_idx_uq"), List.of(id("b"), id("c"))))),
            SqlOperators.createIndex(id("intro_idx_cb"), id("intro_idx"), true, true, List.of(id("c"), id("b"))),
            SqlOperators.createIndex(id("intro_idx_b"), id("intro_idx"), false, false, List.of(id("b"))));
        // Only the two explicit indexes are expected, so indexes that back the key or the unique
        // constraint are left out. Sorting the strings makes the result independent of the order
        // getIndexes uses. Column order c, b is kept as created, and the clustered flag survives
        // the round trip.
        assertEquals(List.of("intro_idx_b intro_idx false false [b]", "intro_idx_cb intro_idx true true [c, b]"),
            INTROSPECTION.getIndexes().stream().filter(i -> i.getIndexName().getName().startsWith("intro_"))
                .map(IntrospectionTest::describe).sorted().toList());
    }

    /**
     * Formats one index as a single comparable line: name, table, unique flag, clustered flag and
     * columns. The expected strings show identifiers printing as bare names and the list printing
     * as "[c, b]".
     */
    private static String describe(CreateIndexOperator index)
    {
        return index.getIndexName() + " " + index.getTableName() + " " + index.isUnique() + " " + index.isClustered()
            + " " + index.getColumnNames();
    }
}

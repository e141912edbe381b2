/*
 * Integration tests that run the library's DDL and DML operators against a live PostgreSQL
 * database through ISqlConnection, then read the outcome back over plain JDBC from the system
 * catalogs and the tables themselves. Each test first calls reset on the tables it uses, so a
 * rerun starts without leftovers from an earlier run. Small static helpers build identifiers,
 * columns, tables, inserts and selects so each test body reads close to the SQL it produces.
 * Catalog queries concatenate their columns into one string per row, so the expected lists spell
 * out types, defaults and flags exactly as the server formats them.
 */
package com._1c.dmf.sqlframework.postgresql;

import static com._1c.dmf.sql.expressions.SqlExpressions.and;
import static com._1c.dmf.sql.expressions.SqlExpressions.column;
import static com._1c.dmf.sql.expressions.SqlExpressions.constant;
import static com._1c.dmf.sql.expressions.SqlExpressions.eq;
import static com._1c.dmf.sql.expressions.SqlExpressions.gt;
import static com._1c.dmf.sql.expressions.SqlExpressions.rawSql;
import static com._1c.dmf.sql.operators.SqlOperators.define;
import static com._1c.dmf.sql.types.postgresql.PostgresqlTypes.*;
import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.ConcatSqlExpression;
import com._1c.dmf.sql.expressions.PlusSqlExpression;
import com._1c.dmf.sql.expressions.ToUpperSqlExpression;
import com._1c.dmf.sql.operators.*;
import com._1c.dmf.sql.operators.AlterTableOperator.*;
import com._1c.dmf.sql.operators.CreateTableOperator.*;
import com._1c.dmf.sql.types.BinaryDataSqlType;
import com._1c.dmf.sql.types.IntegerSqlType;
import com._1c.dmf.sql.types.StringSqlType;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.SqlDuplicateKeyValueException;
import com._1c.dmf.sqlframework.SqlExecutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;

class SchemaChangeTest
{
    private static SqlIdentifier n(String name)
    {
        return SqlIdentifier.name(name);
    }

    /**
     * Keeps the order of the given names; no arguments give an empty list.
     */
    private static List<SqlIdentifier> ns(String... names)
    {
        return Stream.of(names).map(SqlIdentifier::name).toList();
    }

    /**
     * Only a type goes through define, with its second argument null; the catalog shows such a
     * column with no NOT NULL, default or collation, as in "code integer".
     */
    private static Column col(String name, SqlType type)
    {
        return new Column(n(name), define(type, null));
    }

    /**
     * Reorders the helper's arguments into the constructor's order, which takes the columns before
     * the constraints and ifNotExists last; temp goes into the TableDescription.
     */
    private static CreateTableOperator table(String name, boolean temp, boolean ifNotExists,
        List<TableConstraint> constraints, Column... columns)
    {
        return new CreateTableOperator(new TableDescription(n(name), temp), List.of(columns), constraints, ifNotExists);
    }

    /**
     * Columns are split on exactly ", ", so "id, v, w" gives three names but "id,v" would give
     * one. A String value becomes a text constant and anything else is cast to Integer, so any
     * other value type throws ClassCastException. The fourth constructor argument stays null here;
     * the insert-from-select below passes null values and a query in that place instead.
     */
    private static InsertOperator insert(String table, String columns, Object... values)
    {
        return new InsertOperator(n(table), ns(columns.split(", ")), Stream.of(values)
            .<SqlExpression>map(v -> v instanceof String ? constant(text(), v) : constant((Integer)v)).toList(), null);
    }

    /**
     * Each name becomes an output column of the same name that reads the column of that name from
     * source.
     */
    private static SelectOperator select(TableReference source, SqlExpression where, String... names)
    {
        return SqlOperators.select(
            Stream.of(names).map(name -> SqlOperators.assign(name, column(source, name))).toList(), source, where);
    }

    /**
     * Goes through TestDatabase.create, which applies the server functions before building the
     * library's data source.
     */
    private static ISqlConnection connect()
    {
        return TestDatabase.create().getConnection();
    }

    private static List<String> q(String sql)
    {
        return TestDatabase.query(sql);
    }

    /** Drops the tables, their views and their trigger functions. */
    private static void reset(String... tables)
    {
        // The DO block finds every trigger function attached to the listed tables through
        // pg_trigger and drops it with CASCADE. It has to run before the tables are dropped,
        // because the pg_trigger rows vanish with the table. Dropping the tables with CASCADE also
        // removes their views, and IF EXISTS lets a first run pass when nothing is there yet.
        TestDatabase.sql("DO $$ DECLARE f text; BEGIN FOR f IN SELECT t.tgfoid::regprocedure FROM pg_trigger t"
            + " JOIN pg_class c ON c.oid = t.tgrelid WHERE c.relname IN ('" + String.join("', '", tables)
            + "') LOOP EXECUTE 'DROP FUNCTION ' || f || ' CASCADE'; END LOOP; END $$; DROP TABLE IF EXISTS "
            + String.join(", ", tables) + " CASCADE");
    }

    /** Each column as "name type [NOT NULL] [IDENTITY] [COLLATE c] [= default]", read from the catalog. */
    private static List<String> attributes(String relation)
    {
        // attnum > 0 skips system columns, and NOT attisdropped skips columns removed by ALTER
        // TABLE DROP COLUMN. A NULL part inside COALESCE turns into an empty string, and a column
        // on the default collation prints no COLLATE. For example, a NOT NULL varchar(20) column
        // with collation ucs_basic and default 'none' reads "name character varying(20) NOT NULL
        // COLLATE ucs_basic = 'none'::character varying".
        return q("SELECT attname || ' ' || format_type(atttypid, atttypmod) || CASE WHEN attnotnull THEN ' NOT NULL'"
            + " ELSE '' END || CASE attidentity WHEN 'a' THEN ' IDENTITY' ELSE '' END || COALESCE(' COLLATE ' || (SELECT"
            + " collname FROM pg_collation WHERE oid = attcollation AND collname <> 'default'), '') || COALESCE(' = '"
            + " || pg_get_expr(adbin, adrelid), '') FROM pg_attribute LEFT JOIN pg_attrdef ON adrelid = attrelid AND"
            + " adnum = attnum WHERE attrelid = '" + relation + "'::regclass AND attnum > 0 AND NOT attisdropped"
            + " ORDER BY attnum");
    }

    private static List<String> sequence(String name)
    {
        // Returns the sequence's minimum, maximum and cycle flag as one string. Both serial4
        // columns in these tests expect "1 2147483647 true": they range over positive int4 values
        // and wrap around.
        return q("SELECT seqmin || ' ' || seqmax || ' ' || seqcycle FROM pg_sequence WHERE seqrelid = '" + name
            + "'::regclass");
    }

    @Test
    void createsColumnOptionsAndNamedAndUnnamedKeys()
    {
        reset("ddl_opts", "ddl_pk", "ddl_named_pk");
        try (ISqlConnection connection = connect())
        {
            // Judged by the expected catalog rows, the third ColumnDefinition argument false
            // yields NOT NULL, and the two true flags on id give it IDENTITY and the primary key
            // ddl_opts_pkey. The unnamed unique key on code gets the server's name
            // ddl_opts_code_key.
            connection.executeBatch(List.of(
                table("ddl_opts", false, false,
                    List.of(new UniqueConstraint(null, ns("code")),
                        new UniqueConstraint(n("ddl_opts_u"), ns("code", "name"))),
                    new Column(n("id"), new ColumnDefinition(int4(), null, false, null, true, true, null)),
                    new Column(n("name"), new ColumnDefinition(varchar(20), n("ucs_basic"), false,
                        constant(varchar(20), "none"), false, false, null)),
                    col("code", int4())),
                table("ddl_pk", false, false, List.of(new PrimaryKeyConstraint(null, ns("a", "b"))), col("a", int4()),
                    col("b", text())),
                table("ddl_named_pk", false, false, List.of(new PrimaryKeyConstraint(n("ddl_named_pk_k"), ns("a"))),
                    col("a", int4()))));
            // Only code is given, so id takes 1 from its identity and name takes its default,
            // which gives the row "1 none 7".
            connection.execute(insert("ddl_opts", "code", 7));
        }
        assertAll(
            () -> assertEquals(List.of("id integer NOT NULL IDENTITY",
                "name character varying(20) NOT NULL COLLATE ucs_basic = 'none'::character varying", "code integer"),
                attributes("ddl_opts")),
            () -> assertEquals(List.of("ddl_named_pk ddl_named_pk_k PRIMARY KEY (a)",
                "ddl_opts ddl_opts_code_key UNIQUE (code)", "ddl_opts ddl_opts_pkey PRIMARY KEY (id)",
                "ddl_opts ddl_opts_u UNIQUE (code, name)", "ddl_pk ddl_pk_pkey PRIMARY KEY (a, b)"),
                q("SELECT conrelid::regclass || ' ' || conname || ' ' || pg_get_constraintdef(oid) FROM pg_constraint"
                    + " WHERE conrelid::regclass::text IN ('ddl_opts', 'ddl_pk', 'ddl_named_pk') ORDER BY 1")),
            () -> assertEquals(List.of("1 none 7"),
                q("SELECT id || ' ' || name || ' ' || code FROM ddl_opts ORDER BY 1")));
    }

    @Test
    void createsAColumnOfEachTypeWithSequenceStorageAndTrigger()
    {
        reset("ddl_types");
        // The list holds 24 types, so the columns are c0 to c23. c6 and c7 are the two bytea
        // variants, c18 is serial4 and c19 is text.
        List<SqlType> types = List.of(new BinaryDataSqlType(), new IntegerSqlType(), new StringSqlType(), bigInteger(),
            bit(8), boolean_(), bytea(false), bytea(true), char_(3), citext(), date(), int2(), int4(), mchar(5),
            mvarchar(), mvarchar(7), numeric(10, 2), real(), serial4(), text(), time(), timestamp(), uuid(), varchar(10));
        // Copied into an ArrayList so the trigger-filled column can be appended after the typed
        // ones.
        List<Column> columns =
            new ArrayList<>(IntStream.range(0, types.size()).mapToObj(i -> col("c" + i, types.get(i))).toList());
        // Filled by a trigger from c19 on insert and update.
        columns.add(new Column(n("up"), new ColumnDefinition(text(), null, true, null, false, false,
            new ToUpperSqlExpression(rawSql("NEW.c19")))));
        try (ISqlConnection connection = connect())
        {
            connection.execute(table("ddl_types", false, false, List.of(), columns.toArray(Column[]::new)));
            // Only c19 is set; c18 takes 1 from its sequence, and the trigger writes upper('ab') =
            // 'AB' into up.
            connection.execute(insert("ddl_types", "c19", "ab"));
        }
        List<String> rows = new ArrayList<>(q("SELECT c18 || ' ' || up FROM ddl_types"));
        // Runs over plain JDBC, outside the library, to show that the trigger also fires on
        // UPDATE: up becomes 'CD' while c18 stays 1.
        TestDatabase.sql("UPDATE ddl_types SET c19 = 'cd'");
        rows.addAll(q("SELECT c18 || ' ' || up FROM ddl_types"));
        assertAll(
            () -> assertEquals(List.of("bytea, integer, text, bigint, bit(8), boolean, bytea, bytea, character(3), citext,"
                + " date, smallint, integer, mchar(5), mvarchar, mvarchar(7), numeric(10,2), real, integer, text,"
                + " time without time zone, timestamp without time zone, uuid, character varying(10), text"),
                q("SELECT string_agg(format_type(atttypid, atttypmod), ', ' ORDER BY attnum) FROM pg_attribute"
                    + " WHERE attrelid = 'ddl_types'::regclass AND attnum > 0")),
            () -> assertEquals(List.of("c6 x", "c7 p"), q("SELECT attname || ' ' || attstorage::text FROM pg_attribute"
                + " WHERE attrelid = 'ddl_types'::regclass AND attname IN ('c6', 'c7') ORDER BY 1")),
            () -> assertEquals(List.of("1 2147483647 true"), sequence("ddl_types_c18_seq")),
            () -> assertEquals(List.of("1 AB", "1 CD"), rows));
    }

    @Test
    void createsInTheGivenTablespacesTemporaryAndIfNotExists()
    {
        reset("ddl_space");
        // Called here because the factory is used directly, without going through
        // TestDatabase.create.
        TestDatabase.applyServerFunctions();
        PGSimpleDataSource jdbc = TestDatabase.jdbc();
        // Tables and indexes not placed in the factory's tablespaces would go to pg_global and be refused.
        jdbc.setOptions("-c default_tablespace=pg_global");
        // ifNotExists is true, so running this create again below leaves the existing table and
        // its row in place.
        CreateTableOperator create = table("ddl_space", false, true, List.of(), col("a", int4()));
        CreateIndexOperator index = new CreateIndexOperator(n("ddl_space_i"), n("ddl_space"), true, true, ns("a"), true);
        // The same tablespace is given for tables and indexes, and it overrides the pg_global
        // default set above.
        try (ISqlConnection connection = PostgresqlDataSourceFactory.create(jdbc, "pg_default", "pg_default").getConnection())
        {
            connection.execute(create);
            connection.execute(insert("ddl_space", "a", 5));
            // The batch repeats the create and the index, so it passes only if each repeat is
            // skipped rather than refused. The row inserted before it, still read back as "5",
            // shows that the table was not recreated.
            connection.executeBatch(List.of(create, index, index));
            // relpersistence reads 't' for this temporary table and 'p' for the permanent one.
            connection.execute(table("ddl_tmp", true, false, List.of(), col("a", int4())));
            assertAll(
                () -> assertEquals(List.of("5"), q("SELECT a FROM ddl_space")),
                () -> assertEquals(List.of("ddl_space p", "ddl_tmp t"), q("SELECT relname || ' ' || relpersistence::text"
                    + " FROM pg_class WHERE relname IN ('ddl_space', 'ddl_tmp') ORDER BY 1")),
                () -> assertEquals(List.of("true true"), q("SELECT indisunique || ' ' || indisclustered FROM pg_index"
                    + " WHERE indexrelid = 'ddl_space_i'::regclass")));
        }
    }

    @Test
    void ordersIndexColumnsNullsFirstOnlyOnANullsFirstSource()
    {
        reset("ddl_nulls");
        TestDatabase.sql("CREATE TABLE ddl_nulls (a int4, b text)");
        // Needed because createWithNullFirst builds the data source without going through
        // TestDatabase.create.
        TestDatabase.applyServerFunctions();
        try (ISqlConnection first = PostgresqlDataSourceFactory.createWithNullFirst(TestDatabase.jdbc()).getConnection();
            ISqlConnection plain = connect())
        {
            // Both statements are the same operator and differ only in the data source. Only the
            // one from createWithNullFirst adds NULLS FIRST to each index column.
            first.execute(new CreateIndexOperator(n("ddl_nulls_first"), n("ddl_nulls"), false, false, ns("a", "b"), false));
            plain.execute(new CreateIndexOperator(n("ddl_nulls_last"), n("ddl_nulls"), false, false, ns("a", "b"), false));
        }
        assertEquals(List.of("ddl_nulls_first (a NULLS FIRST, b NULLS FIRST) false", "ddl_nulls_last (a, b) false"),
            q("SELECT indexrelid::regclass || substring(pg_get_indexdef(indexrelid) from ' [(].*') || ' ' || indisclustered"
                + " FROM pg_index WHERE indrelid = 'ddl_nulls'::regclass ORDER BY 1"));
    }

    @Test
    void altersATableWithAllSevenActionsInOneOperator()
    {
        reset("ddl_alter");
        TestDatabase.sql("CREATE TABLE ddl_alter (id int4 NOT NULL, a int4 DEFAULT 1, b varchar(5), d int4,"
            + " CONSTRAINT ddl_alter_u UNIQUE (id)); CREATE INDEX ddl_alter_i ON ddl_alter (id)");
        try (ISqlConnection connection = connect())
        {
            // b gets its new default before its type changes within the same statement, and both
            // take effect. s is a serial column, so it gets NOT NULL and a nextval default on
            // ddl_alter_s_seq. e is NOT NULL with default 'x'. Dropping d hides it from
            // attributes, because dropped columns stay in pg_attribute flagged as attisdropped.
            connection.execute(new AlterTableOperator(n("ddl_alter"), List.of(
                new AddColumn(n("s"), define(serial4(), null)),
                new AddColumn(n("e"), new ColumnDefinition(text(), null, false, constant(text(), "x"),
                    false, false, null)),
                new DropColumn(n("d")), new DropColumnDefault(n("a")),
                new SetColumnDefault(n("b"), constant(varchar(5), "z")),
                new SetColumnType(n("b"), varchar(50)),
                new DropConstraint(n("ddl_alter_u")), new ClusterOn(n("ddl_alter_i")))));
        }
        assertAll(
            () -> assertEquals(List.of("id integer NOT NULL", "a integer", "b character varying(50) = 'z'::character varying",
                "s integer NOT NULL = nextval('ddl_alter_s_seq'::regclass)", "e text NOT NULL = 'x'::text"),
                attributes("ddl_alter")),
            () -> assertEquals(List.of(), q("SELECT conname FROM pg_constraint WHERE conrelid = 'ddl_alter'::regclass")),
            () -> assertEquals(List.of("ddl_alter_i"), q("SELECT indexrelid::regclass::text FROM pg_index"
                + " WHERE indrelid = 'ddl_alter'::regclass AND indisclustered")),
            () -> assertEquals(List.of("1 2147483647 true"), sequence("ddl_alter_s_seq")));
    }

    @Test
    void renamesATableAColumnAnIndexAndAView()
    {
        reset("ddl_ren", "ddl_ren2");
        TestDatabase.sql("CREATE TABLE ddl_ren (a int4); CREATE INDEX ddl_ren_i ON ddl_ren (a);"
            + " CREATE VIEW ddl_ren_v AS SELECT a FROM ddl_ren");
        try (ISqlConnection connection = connect())
        {
            // The column rename names the table by its new name, so it must come after the table
            // rename. A TABLE, INDEX or VIEW rename passes no parent.
            connection.execute(new RenameOperator(DbObjectType.TABLE, null, n("ddl_ren"), n("ddl_ren2")));
            connection.execute(new RenameOperator(DbObjectType.COLUMN, n("ddl_ren2"), n("a"), n("b")));
            connection.execute(new RenameOperator(DbObjectType.INDEX, null, n("ddl_ren_i"), n("ddl_ren_i2")));
            connection.execute(new RenameOperator(DbObjectType.VIEW, null, n("ddl_ren_v"), n("ddl_ren_v2")));
        }
        // relkind is 'r' for the table, 'i' for the index and 'v' for the view. The doubled
        // backslash reaches SQL as \_, so the underscore in LIKE matches literally.
        assertAll(
            () -> assertEquals(List.of("ddl_ren2 r", "ddl_ren_i2 i", "ddl_ren_v2 v"),
                q("SELECT relname || ' ' || relkind::text FROM pg_class WHERE relname LIKE 'ddl\\_ren%' ORDER BY 1")),
            () -> assertEquals(List.of("b integer"), attributes("ddl_ren2")));
    }

    /** Drops an existing object, then the missing one with IF EXISTS, then without it, which the server refuses. */
    private static void drop(ISqlConnection connection, SqlOperator plain, SqlOperator ifExists)
    {
        connection.execute(plain);
        connection.execute(ifExists);
        // The object is gone after the first call, so repeating the plain drop must raise
        // SqlExecutionException.
        assertThrows(SqlExecutionException.class, () -> connection.execute(plain));
    }

    @Test
    void createsAndDropsViewsAndDropsIndexesAndTables()
    {
        reset("ddl_src");
        TestDatabase.sql("CREATE TABLE ddl_src (id int4, v text); INSERT INTO ddl_src VALUES (1, 'one'), (2, 'two');"
            + " CREATE INDEX ddl_src_i ON ddl_src (id)");
        TableReference source = new TableReference(null, n("ddl_src"));
        // Only the row with id 2 passes id > 1, so both views return "2two".
        SelectOperator query = select(source, gt(column(source, "id"), constant(1)), "id", "v");
        List<List<String>> views = new ArrayList<>();
        try (ISqlConnection connection = connect())
        {
            // With no column list the view takes the select's aliases, id and v; the second view
            // renames them to k and w.
            connection.execute(new CreateViewOperator(n("ddl_view1"), List.of(), query));
            connection.execute(new CreateViewOperator(n("ddl_view2"), ns("k", "w"), query));
            // Read before the drops below remove the views.
            views.addAll(List.of(attributes("ddl_view1"), attributes("ddl_view2"), q("SELECT id || v FROM ddl_view1"),
                q("SELECT k || w FROM ddl_view2")));
            drop(connection, new DropViewOperator(n("ddl_view1"), false), new DropViewOperator(n("ddl_view1"), true));
            // IF EXISTS also drops a view that does exist; the final catalog check confirms
            // ddl_view2 is gone.
            connection.execute(new DropViewOperator(n("ddl_view2"), true));
            drop(connection, new DropIndexOperator(n("ddl_src_i"), false), new DropIndexOperator(n("ddl_src_i"), true));
            drop(connection, new DropTableOperator(n("ddl_src"), false), new DropTableOperator(n("ddl_src"), true));
        }
        assertAll(
            () -> assertEquals(List.of(List.of("id integer", "v text"), List.of("k integer", "w text"), List.of("2two"),
                List.of("2two")), views),
            () -> assertEquals(List.of(), q("SELECT relname FROM pg_class WHERE relname LIKE 'ddl\\_src%'"
                + " OR relname LIKE 'ddl\\_view%'")));
    }

    @Test
    void insertsUpdatesDeletesAndTruncatesCountingRows()
    {
        reset("ddl_dml", "ddl_dml_src");
        TestDatabase.sql("CREATE TABLE ddl_dml (id int4 PRIMARY KEY, v text, w int4); CREATE TABLE ddl_dml_src"
            + " (id int4, v text, w int4); INSERT INTO ddl_dml_src VALUES (1, 'a', 10), (2, 'b', 20), (3, 'c', 30)");
        String rows = "SELECT id || ' ' || v || ' ' || w FROM ddl_dml ORDER BY id";
        List<Object> results = new ArrayList<>();
        TableReference t = new TableReference(null, n("ddl_dml"));
        TableReference s = new TableReference(null, n("ddl_dml_src"));
        try (ISqlConnection connection = connect())
        {
            // update returns the number of rows affected, which the results list records between
            // snapshots of the table.
            results.add(connection.update(insert("ddl_dml", "id, v, w", 1, "x", 0)));
            // The values are null and a select is given instead, copying source rows with id > 1,
            // which gives 2 rows.
            results.add(connection.update(new InsertOperator(n("ddl_dml"), ns("id", "v", "w"), null,
                select(s, gt(column(s, "id"), constant(1)), "id", "v", "w"))));
            results.add(q(rows));
            // Joins ddl_dml to the source on id where 3 > s.id, which matches ids 1 and 2. Row 1
            // gets v 'a' and w = 10 + 0 = 10; row 2 gets v 'b' and w = 20 + 20 = 40, so 2 rows
            // change.
            results.add(connection.update(new UpdateOperator(t, List.of(new ColumnAssignment(n("v"), column(s, "v")),
                new ColumnAssignment(n("w"), new PlusSqlExpression(column(s, "w"), column(t, "w")))),
                s, and(eq(column(t, "id"), column(s, "id")), gt(constant(3), column(s, "id"))))));
            results.add(q(rows));
            // Only source row 3 has w > 25, so only id 3 is deleted and the count is 1.
            results.add(connection.update(new DeleteOperator(t, s,
                and(eq(column(t, "id"), column(s, "id")), gt(column(s, "w"), constant(25))))));
            results.add(q(rows));
            // With no source and no condition every row is deleted, so the two that remain give a
            // count of 2.
            results.add(connection.update(new DeleteOperator(t, null, null)));
            results.add(q(rows));
            // Run in reverse order, the update would find no row to change.
            connection.executeBatch(List.of(insert("ddl_dml", "id, v, w", 4, "d", 0), new UpdateOperator(t,
                List.of(new ColumnAssignment(n("v"), new ConcatSqlExpression(column(t, "v"), constant(text(), "e")))),
                null, eq(column(t, "id"), constant(4)))));
            results.add(q(rows));
            // Clears the source table, so the count afterward reads "0".
            connection.execute(new TruncateTableOperator(n("ddl_dml_src")));
            results.add(q("SELECT count(*) FROM ddl_dml_src"));
        }
        assertEquals(List.of(1, 2, List.of("1 x 0", "2 b 20", "3 c 30"), 2, List.of("1 a 10", "2 b 40", "3 c 30"), 1,
            List.of("1 a 10", "2 b 40"), 2, List.of(), List.of("4 de 0"), List.of("0")), results);
    }

    @Test
    void throwsDuplicateKeysAndUnmappedServerErrorsWithTheirSql()
    {
        reset("ddl_err");
        TestDatabase.sql("CREATE TABLE ddl_err (id int4 PRIMARY KEY); INSERT INTO ddl_err VALUES (1)");
        try (ISqlConnection connection = connect())
        {
            // The row with id 1 already exists, so the primary key is violated.
            SqlDuplicateKeyValueException duplicate = assertThrows(SqlDuplicateKeyValueException.class,
                () -> connection.update(insert("ddl_err", "id", 1)));
            // The table already exists and IF NOT EXISTS is off, so the server refuses the create.
            SqlExecutionException refused = assertThrows(SqlExecutionException.class,
                () -> connection.execute(table("ddl_err", false, false, List.of(), col("id", int4()))));
            assertAll(
                () -> assertEquals(List.of("INSERT INTO ddl_err (id) VALUES (1)"), duplicate.getSql()),
                () -> assertEquals(SqlExecutionException.class, refused.getClass()),
                () -> assertEquals(List.of("CREATE TABLE ddl_err (id INT4) WITHOUT OIDS"), refused.getSql()));
        }
        // The failed insert and create leave the original row unchanged.
        assertEquals(List.of("1"), q("SELECT id FROM ddl_err"));
    }
}

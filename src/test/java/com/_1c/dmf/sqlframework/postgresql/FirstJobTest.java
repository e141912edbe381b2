/*
 * Runs a create, insert, select and drop cycle through the framework against the test database. It
 * checks both the rows read back and that the table no longer exists afterwards.
 */
package com._1c.dmf.sqlframework.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.expressions.ColumnSqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.DropTableOperator;
import com._1c.dmf.sql.operators.InsertOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableDescription;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.ISqlConnection;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FirstJobTest
{
    @Test
    void createsFillsReadsBackAndDropsATable()
    {
        SqlIdentifier table = SqlIdentifier.name("first_job");
        SqlIdentifier id = SqlIdentifier.name("id");
        SqlIdentifier name = SqlIdentifier.name("name");
        // Dropping first keeps a table left by an earlier failed run from breaking the CREATE.
        TestDatabase.sql("DROP TABLE IF EXISTS first_job");
        List<String> rows = new ArrayList<>();
        try (ISqlConnection connection = TestDatabase.create().getConnection())
        {
            connection.execute(new CreateTableOperator(new TableDescription(table, false),
                List.of(new Column(id, new ColumnDefinition(PostgresqlTypes.int4(), null, false, null, false, true, null)),
                    new Column(name, SqlOperators.define(PostgresqlTypes.varchar(20), null))),
                List.of(), false));
            // Inserted in reverse, so reading in insertion order would fail.
            for (int key : new int[] { 2, 1 })
            {
                // The names contain single quotes, so the constants must reach the server intact;
                // "row '2'" has to come back unchanged.
                connection.execute(new InsertOperator(table, List.of(id, name),
                    List.of(SqlExpressions.constant(PostgresqlTypes.int4(), key),
                        SqlExpressions.constant(PostgresqlTypes.varchar(20), "row '" + key + "'")), null));
            }
            TableReference source = new TableReference(null, table);
            ColumnSqlExpression idColumn = SqlExpressions.column(source, "id");
            // Ordering by id is what makes the expected "1" before "2" hold despite the reverse
            // inserts.
            try (ISqlRowSet rowSet = connection.executeQuery(SqlOperators.select(
                SqlOperators.columns(SqlOperators.assign(id, idColumn),
                    SqlOperators.assign(name, SqlExpressions.column(source, "name"))),
                source, null, SqlOperators.orderBy(idColumn))))
            {
                while (rowSet.next())
                {
                    rows.add(rowSet.getInteger(id) + " " + rowSet.getString(name));
                }
            }
            // The drop runs before the connection closes. If anything above throws, it is skipped,
            // and the DROP IF EXISTS at the start of the next run handles the leftover.
            connection.execute(new DropTableOperator(table, false));
        }
        // Ascending key order and the quotes preserved in the names.
        assertEquals(List.of("1 row '1'", "2 row '2'"), rows);
        // An empty result from pg_class means no relation named first_job remains, so the drop
        // took effect.
        assertEquals(List.of(), TestDatabase.query("SELECT relname FROM pg_class WHERE relname = 'first_job'"));
    }
}

/*
 * Runs one round trip against a PostgreSQL database using the framework's operator objects instead
 * of SQL text. A JDBC data source is wrapped into an ISqlDataSource, and one connection then
 * creates a two-column table, inserts rows, selects them ordered by id and prints them. The drop
 * sits in a finally block, so the table is removed even when an insert or the query throws. The
 * create stays outside that try, so a failed create never leads to a drop of a table that was not
 * made.
 */
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.TableSource;
import com._1c.dmf.sql.expressions.ColumnSqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.ColumnAssignment;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.DropTableOperator;
import com._1c.dmf.sql.operators.InsertOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableDescription;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.postgresql.PostgresqlDataSourceFactory;

import java.util.List;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * Creates a table, inserts two rows, reads them back ordered by the key, prints them and drops the table.
 */
public class Example
{
    public static void main(String[] args)
    {
        PGSimpleDataSource jdbc = new PGSimpleDataSource();
        // The db.url system property overrides the URL; without it a local server is used.
        jdbc.setURL(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/test?user=postgres"));
        ISqlDataSource dataSource = PostgresqlDataSourceFactory.create(jdbc, null, null);

        SqlIdentifier table = SqlIdentifier.name("example_item");
        SqlIdentifier id = SqlIdentifier.name("id");
        SqlIdentifier name = SqlIdentifier.name("name");
        // Try-with-resources closes the connection only after the drop in the inner finally block
        // has run.
        try (ISqlConnection connection = dataSource.getConnection())
        {
            connection.execute(new CreateTableOperator(new TableDescription(table, false),
                List.of(new Column(id, new ColumnDefinition(PostgresqlTypes.int4(), null, false, null, false, true, null)),
                    new Column(name, SqlOperators.define(PostgresqlTypes.varchar(20), null))),
                List.of(), false));
            try
            {
                String[] names = { "first", "second" };
                // Keys are the index plus one, so the rows are (1, "first") and (2, "second").
                for (int i = 0; i < names.length; i++)
                {
                    connection.execute(new InsertOperator(table, List.of(id, name),
                        List.of(SqlExpressions.constant(PostgresqlTypes.int4(), i + 1),
                            SqlExpressions.constant(PostgresqlTypes.varchar(20), names[i])), null));
                }
                TableReference items = new TableReference(null, table);
                // The same column expression feeds both the selected value and orderBy, so rows
                // come back in key order whatever order the server stored them in.
                ColumnSqlExpression idColumn = SqlExpressions.column(items, "id");
                List<ColumnAssignment> columns = SqlOperators.columns(SqlOperators.assign(id, idColumn),
                    SqlOperators.assign(name, SqlExpressions.column(items, "name")));
                TableSource from = SqlOperators.from(items);
                // The row set is closed by its own try before the finally block drops the table.
                try (ISqlRowSet rows = connection.executeQuery(
                    SqlOperators.select(columns, from, null, SqlOperators.orderBy(idColumn))))
                {
                    while (rows.next())
                    {
                        // Values are read by the output identifiers assigned in the select, not by
                        // position; the output is "1 first" then "2 second".
                        System.out.println(rows.getInteger(id) + " " + rows.getString(name));
                    }
                }
            }
            finally
            {
                connection.execute(new DropTableOperator(table, false));
            }
        }
    }
}

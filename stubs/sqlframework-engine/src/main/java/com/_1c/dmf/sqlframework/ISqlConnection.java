// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.sql.DmlOperator;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sql.operators.TableDescription;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A connection that runs operators of the SQL model.
 */
public interface ISqlConnection extends AutoCloseable
{
    /**
     * Runs a query with no parameters, choosing whether to use a cursor.
     */
    ISqlRowSet executeQuery(SqlOperator sqlOperator);

    /**
     * Runs a query with parameters, choosing whether to use a cursor.
     */
    ISqlRowSet executeQuery(SqlOperator sqlOperator, Map<SqlIdentifier, ConstantSqlExpression> paramsMap);

    ISqlRowSet executeQuery(SqlOperator sqlOperator, Map<SqlIdentifier, ConstantSqlExpression> paramsMap,
        CursorUsage cursorUsage);

    void execute(SqlOperator sqlOperator);

    /**
     * Runs the operators in their order as one JDBC batch.
     */
    void executeBatch(List<SqlOperator> sqlOperators);

    /**
     * Runs a data change and returns the number of rows it changed.
     */
    int update(DmlOperator op);

    void beginTransaction();

    void commit();

    void rollback();

    /**
     * Loads rows into a table; each row holds one value per column description, in their order.
     * Unsafe loading empties the table first and must not run inside a transaction.
     */
    void bulkInsert(TableDescription tableDescription, List<BulkColumnDescription> columnDescriptions,
        Iterator<Object[]> rowsData, boolean unsafe);

    DatabaseType getDatabaseType();

    /**
     * Marks the connection as cancelled: it is evicted rather than cleaned up when closed.
     */
    void cancel();

    boolean isCancelled();

    @Override
    void close();
}

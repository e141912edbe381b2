// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sql.DmlOperator;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sqlframework.CursorUsage;
import com._1c.dmf.sqlframework.IDbmsVersionProvider;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.SqlConnectionException;
import com._1c.dmf.sqlframework.SqlExecutionException;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs the statements each operator evaluates to over one JDBC connection; a server error goes
 * through the exception processor, and one it does not map is thrown as {@link SqlExecutionException}.
 */
public abstract class SqlConnection implements ISqlConnection
{
    protected final Connection connection;
    protected final ISqlEvaluationContextFactory evaluationContextFactory;
    private final ISqlRowSetFactory rowSetFactory;
    private final ISqlExceptionProcessor exceptionProcessor;
    @Nullable
    private final IDbmsVersionProvider versionProvider;
    @Nullable
    private final ISqlConnectionEvicter evicter;
    private boolean transactionStarted;
    private volatile boolean cancelled;

    protected SqlConnection(Connection connection, ISqlEvaluationContextFactory evaluationContextFactory,
        ISqlRowSetFactory rowSetFactory, ISqlExceptionProcessor exceptionProcessor,
        @Nullable IDbmsVersionProvider versionProvider, @Nullable ISqlConnectionEvicter evicter)
    {
        this.connection = connection;
        this.evaluationContextFactory = evaluationContextFactory;
        this.rowSetFactory = rowSetFactory;
        this.exceptionProcessor = exceptionProcessor;
        this.versionProvider = versionProvider;
        this.evicter = evicter;
    }

    @Override
    public ISqlRowSet executeQuery(SqlOperator sqlOperator)
    {
        return executeQuery(sqlOperator, Collections.emptyMap());
    }

    @Override
    public ISqlRowSet executeQuery(SqlOperator sqlOperator, Map<SqlIdentifier, ConstantSqlExpression> paramsMap)
    {
        return executeQuery(sqlOperator, paramsMap, CursorUsage.AUTO);
    }

    /**
     * Runs the query as it is; dialects that read through cursors override this.
     */
    @Override
    public ISqlRowSet executeQuery(SqlOperator sqlOperator, Map<SqlIdentifier, ConstantSqlExpression> paramsMap,
        CursorUsage cursorUsage)
    {
        List<String> sql = evaluate(sqlOperator, paramsMap);
        Statement statement = null;
        try
        {
            statement = connection.createStatement();
            for (String text : sql.subList(0, sql.size() - 1))
            {
                statement.execute(text);
            }
            return rowSetFactory.create(statement, statement.executeQuery(sql.get(sql.size() - 1)));
        }
        catch (SQLException e)
        {
            closeQuietly(statement);
            throw toExecutionException(e, sql);
        }
    }

    @Override
    public void execute(SqlOperator sqlOperator)
    {
        execute(sqlOperator, Collections.emptyMap());
    }

    /**
     * Runs an operator whose expressions may hold parameters.
     */
    protected void execute(SqlOperator sqlOperator, Map<SqlIdentifier, ConstantSqlExpression> paramsMap)
    {
        run(evaluate(sqlOperator, paramsMap));
    }

    @Override
    public void executeBatch(List<SqlOperator> sqlOperators)
    {
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for (SqlOperator sqlOperator : sqlOperators)
        {
            builder.addAll(evaluate(sqlOperator, Collections.emptyMap()));
        }
        List<String> sql = builder.build();
        try (Statement statement = connection.createStatement())
        {
            for (String text : sql)
            {
                statement.addBatch(text);
            }
            statement.executeBatch();
        }
        catch (SQLException e)
        {
            throw toExecutionException(e.getNextException() != null ? e.getNextException() : e, sql);
        }
    }

    /**
     * Returns the rows changed by all the statements the operator evaluates to.
     */
    @Override
    public int update(DmlOperator op)
    {
        return run(evaluate(op, Collections.emptyMap()));
    }

    @Override
    public void beginTransaction()
    {
        try
        {
            connection.setAutoCommit(false);
            transactionStarted = true;
        }
        catch (SQLException e)
        {
            throw toExecutionException(e, ImmutableList.of("BEGIN"));
        }
    }

    @Override
    public void commit()
    {
        try
        {
            doCommit();
        }
        catch (SQLException e)
        {
            throw toExecutionException(e, ImmutableList.of("COMMIT"));
        }
    }

    @Override
    public void rollback()
    {
        try
        {
            doRollback();
        }
        catch (SQLException e)
        {
            throw toExecutionException(e, ImmutableList.of("ROLLBACK"));
        }
    }

    /**
     * Commits and goes back to auto-commit.
     */
    protected void doCommit() throws SQLException
    {
        transactionStarted = false;
        connection.commit();
        connection.setAutoCommit(true);
    }

    /**
     * Rolls back and goes back to auto-commit.
     */
    protected void doRollback() throws SQLException
    {
        transactionStarted = false;
        connection.rollback();
        connection.setAutoCommit(true);
    }

    public boolean isTransactionStarted()
    {
        return transactionStarted;
    }

    @Nullable
    public IDbmsVersionProvider getVersionProvider()
    {
        return versionProvider;
    }

    @Override
    public void cancel()
    {
        cancelled = true;
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Hands the JDBC connection to the evicter, where there is one, and closes it.
     */
    protected void evict()
    {
        if (evicter != null)
        {
            evicter.evict(connection);
        }
        closeConnection();
    }

    @Override
    public void close()
    {
        closeConnection();
    }

    /**
     * The typed exception the processor gives for the error, or {@code null} when it gives none.
     */
    @Nullable
    protected SqlExecutionException processSqlException(SQLException e, List<String> sql)
    {
        return exceptionProcessor.processSqlException(e, sql);
    }

    private SqlExecutionException toExecutionException(SQLException e, List<String> sql)
    {
        SqlExecutionException result = processSqlException(e, sql);
        return result != null ? result : new SqlExecutionException(e, sql);
    }

    private List<String> evaluate(SqlOperator sqlOperator, Map<SqlIdentifier, ConstantSqlExpression> paramsMap)
    {
        return evaluationContextFactory.create(paramsMap, versionProvider).evaluate(sqlOperator);
    }

    private int run(List<String> sql)
    {
        int count = 0;
        try (Statement statement = connection.createStatement())
        {
            for (String text : sql)
            {
                if (!statement.execute(text))
                {
                    count += Math.max(statement.getUpdateCount(), 0);
                }
            }
        }
        catch (SQLException e)
        {
            throw toExecutionException(e, sql);
        }
        return count;
    }

    private void closeConnection()
    {
        try
        {
            connection.close();
        }
        catch (SQLException e)
        {
            throw new SqlConnectionException(e.getMessage(), e);
        }
    }

    private static void closeQuietly(@Nullable Statement statement)
    {
        if (statement != null)
        {
            try
            {
                statement.close();
            }
            catch (SQLException e)
            {
                // The statement's own error is the one reported.
            }
        }
    }
}

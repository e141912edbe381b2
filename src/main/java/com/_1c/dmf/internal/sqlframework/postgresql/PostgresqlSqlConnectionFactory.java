/*
 * Creates a PostgresqlSqlConnection for each JDBC connection, giving it the evaluation context
 * factory, row set factory and evicter this factory was constructed with.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.sqlframework.IDbmsVersionProvider;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.engine.ISqlConnectionEvicter;
import com._1c.dmf.sqlframework.engine.ISqlConnectionFactory;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContextFactory;
import com._1c.dmf.sqlframework.engine.ISqlRowSetFactory;

import java.sql.Connection;

public class PostgresqlSqlConnectionFactory implements ISqlConnectionFactory {

    private final ISqlEvaluationContextFactory evaluationContextFactory;

    private final ISqlRowSetFactory sqlRowSetFactory;

    private final ISqlConnectionEvicter evicter;

    public PostgresqlSqlConnectionFactory(ISqlEvaluationContextFactory evaluationContextFactory,
            ISqlRowSetFactory sqlRowSetFactory, ISqlConnectionEvicter evicter) {
        this.evaluationContextFactory = evaluationContextFactory;
        this.sqlRowSetFactory = sqlRowSetFactory;
        this.evicter = evicter;
    }

    /**
     * The version provider argument is not passed to the new connection.
     */
    @Override
    public ISqlConnection createSqlConnection(Connection connection, IDbmsVersionProvider versionProvider) {
        return new PostgresqlSqlConnection(connection, evaluationContextFactory, sqlRowSetFactory, evicter);
    }

}

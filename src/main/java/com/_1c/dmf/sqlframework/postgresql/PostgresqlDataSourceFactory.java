package com._1c.dmf.sqlframework.postgresql;

import com._1c.dmf.internal.sqlframework.postgresql.PostgresqlDatabaseIntrospectionFactory;
import com._1c.dmf.internal.sqlframework.postgresql.PostgresqlSqlConnectionFactory;
import com._1c.dmf.internal.sqlframework.postgresql.PostgresqlSqlEvaluationContextFactory;
import com._1c.dmf.internal.sqlframework.postgresql.PostgresqlSqlIdentifierEvaluator;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.engine.ISqlConnectionEvicter;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContextFactory;
import com._1c.dmf.sqlframework.engine.ResultSetDataReader;
import com._1c.dmf.sqlframework.engine.SqlDataSource;
import com._1c.dmf.sqlframework.engine.SqlRowSetFactory;
import com.e1c.annotations.Nullable;

import javax.sql.DataSource;

/**
 * Фабрика для создания {@link ISqlDataSource} для PostgreSQL.
 */
public final class PostgresqlDataSourceFactory {

    /**
     * One evaluator instance is shared by every data source this factory creates and is handed to
     * both the evaluation context factory and the row set factory, so the two always use the same
     * identifier rules.
     */
    private static final PostgresqlSqlIdentifierEvaluator SQL_IDENTIFIER_EVALUATOR =
            new PostgresqlSqlIdentifierEvaluator();

    /**
     * Shared across all created data sources, like the identifier evaluator; each call reuses this
     * instance instead of building a new one.
     */
    private static final PostgresqlDatabaseIntrospectionFactory INTROSPECTION_FACTORY =
            new PostgresqlDatabaseIntrospectionFactory();

    /**
     * Создаёт источник данных для PostgreSQL, в котором значения {@code NULL} упорядочиваются первыми.
     *
     * @param dataSource {@link DataSource} для источника данных, на базе которого возвращённый {@link ISqlDataSource} будет предоставлять
     * {@link com._1c.dmf.sqlframework.engine.ISqlConnection соединения}
     *
     * @return {@link ISqlDataSource} для PostgreSQL
     */
    public static ISqlDataSource createWithNullFirst(DataSource dataSource) {
        // Tablespaces and evicter are left null, so objects go to the default tablespaces and no
        // evicter is passed to the connection factory.
        return create(dataSource, true, null, null, null);
    }

    /**
     * Создаёт источник данных для PostgreSQL, в котором значения {@code NULL} упорядочиваются первыми.
     *
     * @param dataSource {@link DataSource} для источника данных, на базе которого возвращённый {@link ISqlDataSource} будет предоставлять
     * {@link com._1c.dmf.sqlframework.engine.ISqlConnection соединения}
     * @param evicter {@link ISqlConnectionEvicter} для соединений
     *
     * @return {@link ISqlDataSource} для PostgreSQL
     */
    public static ISqlDataSource createWithNullFirst(
            DataSource dataSource,
            ISqlConnectionEvicter evicter
    ) {
        // Same as the single-argument variant, but the given evicter is forwarded to the
        // connection factory.
        return create(dataSource, true, null, null, evicter);
    }

    /**
     * Создаёт источник данных для PostgreSQL.
     *
     * @param dataSource {@link DataSource} для источника данных, на базе которого возвращённый {@link ISqlDataSource} будет предоставлять
     * {@link com._1c.dmf.sqlframework.engine.ISqlConnection соединения}
     * @param dataTablespaceName табличное пространство для объектов данных, {@code null} для использования по умолчанию
     * @param indexTablespaceName табличное пространство для индексов, {@code null} для табличного пространства по умолчанию
     *
     * @return {@link ISqlDataSource} для PostgreSQL
     */
    public static ISqlDataSource create(
            DataSource dataSource,
            @Nullable String dataTablespaceName,
            @Nullable String indexTablespaceName) {
        // Here NULL values are not ordered first, and no evicter is set.
        return create(dataSource, false, dataTablespaceName, indexTablespaceName, null);
    }

    /**
     * Создаёт источник данных для PostgreSQL.
     *
     * @param dataSource {@link DataSource} для источника данных, на базе которого возвращённый {@link ISqlDataSource} будет предоставлять
     * {@link com._1c.dmf.sqlframework.engine.ISqlConnection соединения}
     * @param nullsFirst {@code true}, если значения {@code NULL} должны упорядочиваться первыми
     * @param dataTablespaceName табличное пространство для объектов данных, {@code null} для использования по умолчанию
     * @param indexTablespaceName табличное пространство для индексов, {@code null} для табличного пространства по умолчанию
     * @param evicter {@link ISqlConnectionEvicter} для соединений, может быть {@code null}
     *
     * @return {@link ISqlDataSource} для PostgreSQL
     */
    public static ISqlDataSource create(
            DataSource dataSource,
            boolean nullsFirst,
            @Nullable String dataTablespaceName,
            @Nullable String indexTablespaceName,
            @Nullable ISqlConnectionEvicter evicter) {

        // Null ordering and tablespace names reach generated SQL only through this context, so
        // every connection of the returned source shares these settings.
        ISqlEvaluationContextFactory sqlEvaluationContextFactory = new PostgresqlSqlEvaluationContextFactory(
                SQL_IDENTIFIER_EVALUATOR,
                nullsFirst,
                dataTablespaceName,
                indexTablespaceName);

        // A new reader and row set factory are built on each call; only the identifier evaluator
        // is shared.
        SqlRowSetFactory rowSetFactory = new SqlRowSetFactory(
                SQL_IDENTIFIER_EVALUATOR,
                new ResultSetDataReader());

        // The evicter may be null here; every public overload that has no evicter parameter passes
        // null.
        PostgresqlSqlConnectionFactory postgreSqlConnectionFactory = new PostgresqlSqlConnectionFactory(
                sqlEvaluationContextFactory,
                rowSetFactory,
                evicter);

        // The last argument is always null for PostgreSQL sources created by this factory.
        return new SqlDataSource(
                dataSource,
                postgreSqlConnectionFactory,
                INTROSPECTION_FACTORY,
                null);
    }
}

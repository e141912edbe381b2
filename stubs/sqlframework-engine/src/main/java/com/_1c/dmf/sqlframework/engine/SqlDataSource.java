// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.IDbmsVersionProvider;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.SqlConnectionException;
import com.e1c.annotations.Nullable;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A database reached through a JDBC data source; each connection wraps a new JDBC connection.
 */
public class SqlDataSource implements ISqlDataSource
{
    private final DataSource dataSource;
    private final ISqlConnectionFactory connectionFactory;
    private final IDatabaseIntrospectionFactory introspectionFactory;
    @Nullable
    private final IDbmsVersionProvider versionProvider;

    public SqlDataSource(DataSource dataSource, ISqlConnectionFactory connectionFactory,
        IDatabaseIntrospectionFactory introspectionFactory, @Nullable IDbmsVersionProvider versionProvider)
    {
        this.dataSource = dataSource;
        this.connectionFactory = connectionFactory;
        this.introspectionFactory = introspectionFactory;
        this.versionProvider = versionProvider;
    }

    @Override
    public ISqlConnection getConnection()
    {
        return connectionFactory.createSqlConnection(getJdbcConnection(), versionProvider);
    }

    @Override
    public IDatabaseIntrospection getDatabaseIntrospection()
    {
        return introspectionFactory.create(this::getConnection, this::getJdbcConnection);
    }

    private Connection getJdbcConnection()
    {
        try
        {
            return dataSource.getConnection();
        }
        catch (SQLException e)
        {
            throw new SqlConnectionException(e.getMessage(), e);
        }
    }
}

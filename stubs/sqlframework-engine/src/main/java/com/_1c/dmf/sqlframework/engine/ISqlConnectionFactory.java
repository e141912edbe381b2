// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sqlframework.IDbmsVersionProvider;
import com._1c.dmf.sqlframework.ISqlConnection;
import com.e1c.annotations.Nullable;

import java.sql.Connection;

/**
 * Wraps a JDBC connection of the data source.
 */
public interface ISqlConnectionFactory
{
    ISqlConnection createSqlConnection(Connection connection, @Nullable IDbmsVersionProvider versionProvider);
}

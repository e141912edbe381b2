// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sql.ISqlRowSet;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Wraps a JDBC result; closing the row set closes the statement.
 */
public interface ISqlRowSetFactory
{
    ISqlRowSet create(Statement statement, ResultSet resultSet);
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

/**
 * A database: hands out connections and reads its schema.
 */
public interface ISqlDataSource
{
    /**
     * A new connection; close it when done.
     */
    ISqlConnection getConnection();

    IDatabaseIntrospection getDatabaseIntrospection();
}

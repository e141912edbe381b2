// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import java.sql.Connection;

/**
 * Told of a JDBC connection whose state is unknown, before it is closed, so that a pool can drop it.
 */
public interface ISqlConnectionEvicter
{
    void evict(Connection connection);
}

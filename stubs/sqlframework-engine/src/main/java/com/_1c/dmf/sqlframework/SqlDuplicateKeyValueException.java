// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import java.sql.SQLException;
import java.util.List;

/**
 * A unique key would hold the same value twice.
 */
public class SqlDuplicateKeyValueException extends SqlExecutionException
{
    private static final long serialVersionUID = 1L;

    public SqlDuplicateKeyValueException(SQLException cause, List<String> sql)
    {
        super(cause, sql);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import java.sql.SQLException;
import java.util.List;

/**
 * A lock could not be taken: a serialization failure, a deadlock or a lock not available.
 */
public class SqlLockingException extends SqlExecutionException
{
    private static final long serialVersionUID = 1L;

    public SqlLockingException(SQLException cause, List<String> sql)
    {
        super(cause, sql);
    }
}

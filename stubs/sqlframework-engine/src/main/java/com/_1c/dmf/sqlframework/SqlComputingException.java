// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import java.sql.SQLException;
import java.util.List;

/**
 * A computation failed: a division by zero, a number out of range or a data error.
 */
public class SqlComputingException extends SqlExecutionException
{
    private static final long serialVersionUID = 1L;

    public SqlComputingException(SQLException cause, List<String> sql)
    {
        super(cause, sql);
    }
}

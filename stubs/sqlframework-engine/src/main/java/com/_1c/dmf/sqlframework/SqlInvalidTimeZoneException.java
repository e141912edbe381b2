// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import java.sql.SQLException;
import java.util.List;

/**
 * The server does not know a time zone.
 */
public class SqlInvalidTimeZoneException extends SqlExecutionException
{
    private static final long serialVersionUID = 1L;

    public SqlInvalidTimeZoneException(SQLException cause, List<String> sql)
    {
        super(cause, sql);
    }
}

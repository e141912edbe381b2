// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import java.sql.SQLException;
import java.util.List;

/**
 * An assertion checked by the server failed; the message is the assertion's own text.
 */
public class SqlAssertionException extends SqlExecutionException
{
    private static final long serialVersionUID = 1L;

    private final boolean json;

    public SqlAssertionException(String message, boolean json, SQLException cause, List<String> sql)
    {
        super(message, cause, sql);
        this.json = json;
    }

    /**
     * Whether the message is JSON.
     */
    public boolean isJson()
    {
        return json;
    }
}

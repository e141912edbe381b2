// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

/**
 * A failure of the connection itself rather than of a statement.
 */
public class SqlConnectionException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public SqlConnectionException(String message)
    {
        super(message);
    }

    public SqlConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

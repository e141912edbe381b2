// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import com.google.common.collect.ImmutableList;

import java.sql.SQLException;
import java.util.List;

/**
 * A statement the server refused, with the SQL that was sent.
 */
public class SqlExecutionException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final List<String> sql;

    public SqlExecutionException(SQLException cause, List<String> sql)
    {
        this(cause.getMessage(), cause, sql);
    }

    protected SqlExecutionException(String message, SQLException cause, List<String> sql)
    {
        super(message, cause);
        this.sql = ImmutableList.copyOf(sql);
    }

    public List<String> getSql()
    {
        return sql;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sqlframework.SqlExecutionException;
import com.e1c.annotations.Nullable;

import java.sql.SQLException;
import java.util.List;

/**
 * Maps the server's errors to typed exceptions.
 */
public interface ISqlExceptionProcessor
{
    /**
     * The exception for the error, or {@code null} when the processor does not map it.
     */
    @Nullable
    SqlExecutionException processSqlException(SQLException e, List<String> sql);
}

/*
 * Translates the SQLSTATE of a failed PostgreSQL statement into a framework exception, which is
 * thrown with the statement text attached. One stateless instance is shared through create().
 * States without a mapping, and assertion errors whose message does not parse, fall through to a
 * null return. The caller then decides what to do with the original SQLException.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.sql.AssertHelper;
import com._1c.dmf.sqlframework.SqlAssertionException;
import com._1c.dmf.sqlframework.SqlComputingException;
import com._1c.dmf.sqlframework.SqlDuplicateKeyValueException;
import com._1c.dmf.sqlframework.SqlExecutionException;
import com._1c.dmf.sqlframework.SqlInvalidTimeZoneException;
import com._1c.dmf.sqlframework.SqlLockingException;
import com._1c.dmf.sqlframework.engine.ISqlExceptionProcessor;
import com._1c.dmf.sqlframework.postgresql.PostgresqlFunctions;

import java.sql.SQLException;
import java.util.List;

/**
 * Обработчик ошибок при выполнении запроса
 */
public class PostgresqlExceptionProcessor implements ISqlExceptionProcessor
{
    /**
     * Holds no state, so a single shared instance serves every caller.
     */
    private static final PostgresqlExceptionProcessor INSTANCE =
        new PostgresqlExceptionProcessor();

    public static PostgresqlExceptionProcessor create()
    {
        return INSTANCE;
    }

    @Override
    public SqlExecutionException processSqlException(SQLException e, List<String> sql)
    {
        // 23505 is PostgreSQL's unique-violation code and is reported as a duplicate key.
        if (e.getSQLState().equals("23505")) //$NON-NLS-1$
        {
            throw new SqlDuplicateKeyValueException(e, sql);
        }
        else if (e.getSQLState().equals("40001") //$NON-NLS-1$
            // 40P01 - deadlock
            || e.getSQLState().equals("40P01") //$NON-NLS-1$
            // 55P03 - locknotavailable, взятие блокировок на таблицу с nowait
            || e.getSQLState().equals("55P03") //$NON-NLS-1$
        )
        {
            // Serialization failures (40001), deadlocks and NOWAIT lock failures are all reported
            // as a single locking exception, so callers can treat them alike.
            throw new SqlLockingException(e, sql);
        }
        else if (e.getSQLState().equals("22P01") //$NON-NLS-1$
            // 22000 ERRCODE_DATA_EXCEPTION
            || e.getSQLState().equals("22000") //$NON-NLS-1$
            // 22012 ERRCODE_DIVISION_BY_ZERO
            || e.getSQLState().equals("22012") //$NON-NLS-1$
            // 22003 ERRCODE_NUMERIC_VALUE_OUT_OF_RANGE
            || e.getSQLState().equals("22003"))
        {
            // Floating-point errors (22P01) and the listed data errors are grouped as computation
            // failures.
            throw new SqlComputingException(e, sql);
        }
        else if (e.getSQLState().equals(PostgresqlFunctions.INVALID_TIMEZONE_ERROR_CODE))
        {
            // The time-zone and assertion codes are defined in PostgresqlFunctions, not literal
            // here.
            throw new SqlInvalidTimeZoneException(e, sql);
        }
        else if (e.getSQLState().equals(PostgresqlFunctions.ASSERT_ERROR_CODE))
        {
            // This branch may throw or return normally, and a normal return reaches the null
            // below.
            processAssertException(e, sql);
        }

        // A null return means no mapping applied.
        return null;
    }

    /**
     * Throws only when AssertHelper can extract a message. The raw message also decides whether
     * the assertion is flagged as JSON.
     */
    private void processAssertException(SQLException e, List<String> sql)
    {
        //данное исключение вызвано функцией assert
        String msg = AssertHelper.parseAssertMessage(e.getMessage());
        if (msg != null)
        {
            throw new SqlAssertionException(msg, AssertHelper.isJsonMsg(e.getMessage()),e, sql);
        }
    }
}

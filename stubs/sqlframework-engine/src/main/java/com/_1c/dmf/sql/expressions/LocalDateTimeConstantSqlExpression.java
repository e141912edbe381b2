// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import org.threeten.bp.LocalDateTime;

/**
 * A date and time constant.
 */
public final class LocalDateTimeConstantSqlExpression implements SqlExpression
{
    private final LocalDateTime value;

    public LocalDateTimeConstantSqlExpression(LocalDateTime value)
    {
        this.value = value;
    }

    public LocalDateTime getValue()
    {
        return value;
    }
}

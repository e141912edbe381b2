// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import org.threeten.bp.temporal.ChronoField;

/**
 * A date or time truncated to the precision.
 */
public final class DateTruncSqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final ChronoField precision;

    public DateTruncSqlExpression(SqlExpression expression, ChronoField precision)
    {
        this.expression = expression;
        this.precision = precision;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public ChronoField getPrecision()
    {
        return precision;
    }
}

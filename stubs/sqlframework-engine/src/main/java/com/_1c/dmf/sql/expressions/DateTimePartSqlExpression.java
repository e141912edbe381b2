// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import org.threeten.bp.temporal.ChronoField;

/**
 * The part of a date or time.
 */
public final class DateTimePartSqlExpression implements SqlExpression
{
    private final SqlExpression expression;
    private final ChronoField part;

    public DateTimePartSqlExpression(SqlExpression expression, ChronoField part)
    {
        this.expression = expression;
        this.part = part;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }

    public ChronoField getPart()
    {
        return part;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import org.threeten.bp.temporal.ChronoField;

/**
 * The date plus number units of the part.
 */
public final class DateAddSqlExpression implements SqlExpression
{
    private final SqlExpression date;
    private final SqlExpression number;
    private final ChronoField part;

    public DateAddSqlExpression(SqlExpression date, SqlExpression number, ChronoField part)
    {
        this.date = date;
        this.number = number;
        this.part = part;
    }

    public SqlExpression getDate()
    {
        return date;
    }

    public SqlExpression getNumber()
    {
        return number;
    }

    public ChronoField getPart()
    {
        return part;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

import org.threeten.bp.temporal.ChronoField;

/**
 * The number of boundaries of the part crossed from the start date to the end date.
 */
public final class DateDiffSqlExpression implements SqlExpression
{
    private final ChronoField part;
    private final SqlExpression startDate;
    private final SqlExpression endDate;

    public DateDiffSqlExpression(ChronoField part, SqlExpression startDate, SqlExpression endDate)
    {
        this.part = part;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public ChronoField getPart()
    {
        return part;
    }

    public SqlExpression getStartDate()
    {
        return startDate;
    }

    public SqlExpression getEndDate()
    {
        return endDate;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;

/**
 * A UTC date and time shown in the time zone.
 */
public final class AtTimeZoneSqlExpression implements SqlExpression
{
    private final SqlExpression dateTime;
    private final SqlExpression timeZone;

    public AtTimeZoneSqlExpression(SqlExpression dateTime, SqlExpression timeZone)
    {
        this.dateTime = dateTime;
        this.timeZone = timeZone;
    }

    public SqlExpression getDateTime()
    {
        return dateTime;
    }

    public SqlExpression getTimeZone()
    {
        return timeZone;
    }
}

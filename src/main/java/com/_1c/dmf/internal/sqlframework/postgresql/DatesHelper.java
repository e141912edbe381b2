/*
 * Maps a fixed set of temporal fields to the date-part names used in PostgreSQL extraction SQL.
 * Any other field is rejected with an exception tied to the expression being translated.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.SqlExpression;
import com.google.common.collect.ImmutableMap;

import org.threeten.bp.temporal.ChronoField;

/**
 * Вспомогательное средство для работы с датой
 */
public final class DatesHelper
{
    /**
     * There are ten entries. DAY_OF_WEEK maps to "isodow", which numbers Monday as 1 and Sunday as
     * 7, the same as ChronoField. INSTANT_SECONDS maps to "epoch".
     */
    private static final ImmutableMap<ChronoField, String> partNames = ImmutableMap
        .<ChronoField, String>builder().put(ChronoField.MILLI_OF_SECOND, "milliseconds")
        .put(ChronoField.SECOND_OF_MINUTE, "second").put(ChronoField.MINUTE_OF_HOUR, "minute").put(
            ChronoField.HOUR_OF_DAY,
            "hour").put(ChronoField.DAY_OF_MONTH, "day").put(ChronoField.DAY_OF_WEEK,
                "isodow").put(ChronoField.DAY_OF_YEAR, "doy").put(ChronoField.MONTH_OF_YEAR,
                    "month").put(ChronoField.YEAR, "year").put(ChronoField.INSTANT_SECONDS, "epoch")
        .build();

    private DatesHelper()
    {

    }

    /**
     * The expression is used only to build the error. An unlisted field such as NANO_OF_SECOND
     * raises UnsupportedEvaluableException with the localized unsupported_part message.
     */
    public static String getSqlDatePartName(SqlExpression expression, ChronoField part)
    {
        if (!partNames.containsKey(part))
        {
            throw new UnsupportedEvaluableException(IMessagesList.Messages.unsupported_part(part),
                expression);
        }

        return partNames.get(part);
    }

}

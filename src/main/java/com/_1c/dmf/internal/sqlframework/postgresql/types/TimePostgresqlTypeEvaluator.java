/*
 * Renders the PostgreSQL TIME type. Constants are written from a LocalTime through one shared
 * formatter that wraps the ISO local time in quotes and appends a ::TIME cast.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.TimePostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;

public class TimePostgresqlTypeEvaluator implements ISqlTypeEvaluator<TimePostgresqlType> {

    /**
     * Built once and shared by all calls, which is fine because DateTimeFormatter is immutable.
     */
    private static final DateTimeFormatter TIME_FORMATTER;
    static {
        // The quotes and cast are part of the pattern, so the formatted result is already a
        // complete SQL literal.
        TIME_FORMATTER =
                new DateTimeFormatterBuilder().appendLiteral("'")
                        .append(DateTimeFormatter.ISO_LOCAL_TIME)
                        .appendLiteral("'")
                        .appendLiteral("::TIME").toFormatter();
    }

    public Class<TimePostgresqlType> evaluableType() {
        return TimePostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(TimePostgresqlType type, ISqlEvaluationContext context) {
        return "TIME";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, TimePostgresqlType type,
            ISqlEvaluationContext context) {
        // Null becomes midnight, '00:00:00'::TIME. Seconds are always printed, and a fraction
        // appears only when nanos are nonzero, so 13:05:30.5 gives '13:05:30.5'::TIME.
        return ((value == null) ? LocalTime.of(0, 0) : (LocalTime) value).format(TIME_FORMATTER);
    }

}

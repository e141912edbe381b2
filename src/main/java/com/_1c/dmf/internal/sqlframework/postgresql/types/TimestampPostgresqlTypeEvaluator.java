package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.TimestampPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;

public class TimestampPostgresqlTypeEvaluator implements ISqlTypeEvaluator<TimestampPostgresqlType> {


    /**
     * Built once in the static initializer and reused across calls; DateTimeFormatter is
     * immutable.
     */
    private static final DateTimeFormatter DATETIME_FORMATTER;

    static {
        // A space, not the ISO 'T', separates date and time, and the quotes and cast are built
        // into the pattern itself.
        DATETIME_FORMATTER =
                new DateTimeFormatterBuilder().appendLiteral("'").append(DateTimeFormatter.ISO_LOCAL_DATE)
                        .appendLiteral(" ").append(DateTimeFormatter.ISO_LOCAL_TIME).appendLiteral("'")
                        .appendLiteral("::TIMESTAMP")
                        .toFormatter();
    }

    public Class<TimestampPostgresqlType> evaluableType() {
        return TimestampPostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(TimestampPostgresqlType type, ISqlEvaluationContext context) {
        return "TIMESTAMP";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, TimestampPostgresqlType type,
            ISqlEvaluationContext context) {
        // Null becomes year 1, January 1, at midnight, printed as '0001-01-01
        // 00:00:00'::TIMESTAMP. Any other value must be a LocalDateTime, or the cast fails.
        return ((value == null) ? LocalDateTime.of(1, 1, 1, 0, 0) : (LocalDateTime) value)
                .format(DATETIME_FORMATTER);
    }
}

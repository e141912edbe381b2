/*
 * Maps the PostgreSQL date type to DATE and renders LocalDate constants through one shared
 * formatter.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.DatePostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;

public class DatePostgresqlTypeEvaluator implements ISqlTypeEvaluator<DatePostgresqlType> {

  /**
   * Builds the whole literal in one pass: the ISO year-month-day text wrapped in single quotes and
   * followed by ::DATE. DateTimeFormatter is immutable, so one static instance serves all calls.
   */
  private static final DateTimeFormatter DATE_FORMATTER = new DateTimeFormatterBuilder()
      .appendLiteral("'")
      .append(DateTimeFormatter.ISO_LOCAL_DATE)
      .appendLiteral("'")
      .appendLiteral("::DATE")
      .toFormatter();

  @Override
  public Class<DatePostgresqlType> evaluableType() {
    return DatePostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(DatePostgresqlType type, ISqlEvaluationContext context) {
    return "DATE";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, DatePostgresqlType type,
      ISqlEvaluationContext context) {
    // Null is replaced with the fixed LocalDate below, so a default still renders as a DATE
    // literal; a value that is not a LocalDate fails the cast.
    if (value == null) {
      value = LocalDate.of(1, 1, 1);
    }
    return ((LocalDate) value).format(DATE_FORMATTER);
  }
}

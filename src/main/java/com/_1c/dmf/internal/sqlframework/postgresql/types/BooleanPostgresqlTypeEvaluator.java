/*
 * Maps the PostgreSQL boolean type to BOOLEAN and renders constants as the keywords TRUE or FALSE.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.BooleanPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

/**
 * Преобразование {@link BooleanPostgresqlType}
 */
public class BooleanPostgresqlTypeEvaluator implements ISqlTypeEvaluator<BooleanPostgresqlType> {
  @Override
  public Class<BooleanPostgresqlType> evaluableType() {
    return BooleanPostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(BooleanPostgresqlType type, ISqlEvaluationContext context) {
    return "BOOLEAN";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, BooleanPostgresqlType type,
      ISqlEvaluationContext context) {
    // Null is treated as false and so renders FALSE; a non-Boolean value fails the cast with
    // ClassCastException.
    if (value == null) {
      value = false;
    }
    return ((Boolean) value) ? "TRUE" : "FALSE";
  }
}

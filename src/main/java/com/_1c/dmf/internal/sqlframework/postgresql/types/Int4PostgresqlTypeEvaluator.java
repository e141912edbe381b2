/*
 * Maps the four-byte PostgreSQL integer type to INT4 and renders constants as decimal text.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.Int4PostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class Int4PostgresqlTypeEvaluator implements ISqlTypeEvaluator<Int4PostgresqlType> {
  @Override
  public Class<Int4PostgresqlType> evaluableType() {
    return Int4PostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(Int4PostgresqlType type, ISqlEvaluationContext context) {
    return "INT4";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, Int4PostgresqlType type,
      ISqlEvaluationContext context) {
    // Null becomes 0, and only Integer values are accepted: a Long or Short fails the cast with
    // ClassCastException.
    if (value == null) {
      value = 0;
    }
    return Integer.toString((Integer) value);
  }
}

/*
 * Maps the big-integer PostgreSQL type to BIGINT and renders its constants as plain decimal text,
 * e.g. 42L gives 42.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.BigIntegerPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class BigIntegerPostgresqlTypeEvaluator implements ISqlTypeEvaluator<BigIntegerPostgresqlType> {
  @Override
  public Class<BigIntegerPostgresqlType> evaluableType() {
    return BigIntegerPostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(BigIntegerPostgresqlType type, ISqlEvaluationContext context) {
    return "BIGINT";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, BigIntegerPostgresqlType type,
      ISqlEvaluationContext context) {
    // Null becomes 0, so a missing value still renders as the literal 0; any non-Long value fails
    // the cast with ClassCastException.
    if (value == null) {
      value = 0L;
    }
    return Long.toString((Long) value);
  }
}

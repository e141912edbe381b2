/*
 * Maps the case-insensitive text type to CITEXT and renders constants as string literals cast with
 * ::CITEXT.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.CiTextPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

/**
 * Преобразование {@link CiTextPostgresqlType}
 */
public class CiTextPostgresqlTypeEvaluator implements ISqlTypeEvaluator<CiTextPostgresqlType> {
  @Override
  public Class<CiTextPostgresqlType> evaluableType() {
    return CiTextPostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(CiTextPostgresqlType type, ISqlEvaluationContext context) {
    return "CITEXT";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, CiTextPostgresqlType type,
      ISqlEvaluationContext context) {
    // Null becomes the empty string, so the result is still a cast literal; the literal text
    // itself comes from PostgresqlConstantLiterals.stringLiteral.
    if (value == null) {
      value = "";
    }
    return PostgresqlConstantLiterals.stringLiteral(type, (String) value) + "::CITEXT";
  }
}

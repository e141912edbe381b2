/*
 * Renders the fixed-length PostgreSQL character type as CHAR(n) and its constants as string
 * literals cast to that same length.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.CharPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

/**
 * Преобразование {@link CharPostgresqlType}
 */
public final class CharPostgresqlTypeEvaluator implements ISqlTypeEvaluator<CharPostgresqlType> {

  @Override
  public Class<CharPostgresqlType> evaluableType() {
    return CharPostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(CharPostgresqlType type, ISqlEvaluationContext context) {
    return "CHAR(" + type.getLength() + ")";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, CharPostgresqlType type, ISqlEvaluationContext context) {
    // Null becomes the empty string. The literal text comes from
    // PostgresqlConstantLiterals.stringLiteral, and a type of length 10 then appends ::CHAR(10); a
    // non-String value fails the cast.
    if (value == null) {
      value = "";
    }
    return PostgresqlConstantLiterals.stringLiteral(type, (String) value) +
        "::CHAR(" + type.getLength() + ")";
  }
}

/*
 * Maps the two-byte PostgreSQL integer type to INT2 and renders constants as decimal text.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.Int2PostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class Int2PostgresqlTypeEvaluator implements ISqlTypeEvaluator<Int2PostgresqlType> {
  @Override
  public Class<Int2PostgresqlType> evaluableType() {
    return Int2PostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(Int2PostgresqlType type, ISqlEvaluationContext context) {
    return "INT2";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, Int2PostgresqlType type,
      ISqlEvaluationContext context) {
    // Null becomes a short zero. The Short is widened to int for Integer.toString, so -5 gives -5,
    // and other boxed types fail the cast.
    if (value == null) {
      value = (short) 0;
    }
    return Integer.toString((Short) value);
  }
}

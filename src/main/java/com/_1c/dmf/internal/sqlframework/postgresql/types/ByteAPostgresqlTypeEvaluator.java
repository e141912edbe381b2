/*
 * Maps the PostgreSQL bytea type to BYTEA and renders byte arrays as hex-format escape-string
 * literals cast to BYTEA.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.ByteAPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;
import com.google.common.io.BaseEncoding;

public class ByteAPostgresqlTypeEvaluator implements ISqlTypeEvaluator<ByteAPostgresqlType> {
  /**
   * In SQL this prefix reads E'\\x; inside an E string the doubled backslash yields a single one,
   * which gives the hex input form \x.
   */
  private static final String PREFIX = "E'\\\\x";
  private static final String SUFFIX = "'::BYTEA";

  @Override
  public Class<ByteAPostgresqlType> evaluableType() {
    return ByteAPostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(ByteAPostgresqlType type, ISqlEvaluationContext context) {
    return "BYTEA";
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, ByteAPostgresqlType type,
      ISqlEvaluationContext context) {
    if (value == null) {
      value = new byte[] { };
    }

    byte[] data = (byte[]) value;
    int length = PREFIX.length() + data.length + SUFFIX.length();
    StringBuilder sb = new StringBuilder(length);

    sb.append(PREFIX);
    // Guava base16 writes two uppercase hex digits per byte, e.g. bytes 0x0A and 0xFF give
    // E'\\x0AFF'::BYTEA; null becomes an empty array and gives E'\\x'::BYTEA.
    sb.append(BaseEncoding.base16().encode(data));
    sb.append(SUFFIX);

    return sb.toString();
  }
}

/*
 * Renders the PostgreSQL bit-string type as BIT with its bit count, but provides no constant
 * literals.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.types.postgresql.BitPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

/**
 * Преобразование {@link BitPostgresqlType}
 */
public class BitPostgresqlTypeEvaluator implements ISqlTypeEvaluator<BitPostgresqlType> {
  @Override
  public Class<BitPostgresqlType> evaluableType() {
    return BitPostgresqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(BitPostgresqlType type, ISqlEvaluationContext context) {

    // The count is inserted as is, e.g. a type with 8 bits becomes BIT(8).
    return "BIT(" + type.getBitCount() + ")";
  }

  /**
   * Every call throws UnsupportedEvaluableException carrying the type, whatever the value, so no
   * default literal exists for BIT columns.
   */
  @Override
  public String evaluateConstantLiteral(@Nullable Object value, BitPostgresqlType type,
      ISqlEvaluationContext context) {
    //PostgreSQL константы для BIT не поддерживаются
    throw new UnsupportedEvaluableException(IMessagesList.Messages.evaluation_constant_literal_not_supported(),
        type);
  }
}

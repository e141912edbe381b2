/*
 * Adapts the generic binary data type to PostgreSQL by forwarding both the type definition and
 * constant literals to a bytea evaluator, so the output is always that of BYTEA.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.BinaryDataSqlType;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class BinaryDataSqlTypeEvaluator implements ISqlTypeEvaluator<BinaryDataSqlType> {

  /**
   * The delegate is created once per instance, in the constructor.
   */
  private final ByteAPostgresqlTypeEvaluator evaluator;

  public BinaryDataSqlTypeEvaluator() {
    evaluator = new ByteAPostgresqlTypeEvaluator();
  }

  @Override
  public Class<BinaryDataSqlType> evaluableType() {
    return BinaryDataSqlType.class;
  }

  @Override
  public String evaluateTypeDefinition(BinaryDataSqlType type, ISqlEvaluationContext context) {
    // The incoming type is ignored; a fixed PostgresqlTypes.bytea(false) descriptor is passed to
    // the delegate instead.
    return evaluator.evaluateTypeDefinition(PostgresqlTypes.bytea(false), context);
  }

  @Override
  public String evaluateConstantLiteral(@Nullable Object value, BinaryDataSqlType type,
      ISqlEvaluationContext context) {
    return evaluator.evaluateConstantLiteral(value, PostgresqlTypes.bytea(false), context);
  }
}

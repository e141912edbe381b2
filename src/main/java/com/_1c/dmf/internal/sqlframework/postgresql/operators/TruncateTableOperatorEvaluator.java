/*
 * Translates a table-truncation operator into PostgreSQL: the single statement is the word
 * TRUNCATE followed by the table name as the evaluation context renders it.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.TruncateTableOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class TruncateTableOperatorEvaluator implements ISqlOperatorEvaluator<TruncateTableOperator> {
  @Override
  public Class<TruncateTableOperator> evaluableType() {
    return TruncateTableOperator.class;
  }

  @Override
  public List<String> evaluateSql(TruncateTableOperator operator, ISqlEvaluationContext context) {
    // Wrapped in a one-element immutable list because operator evaluators return a list of
    // statements.
    return ImmutableList.of("TRUNCATE " + context.evaluate(operator.getTableName()));
  }
}

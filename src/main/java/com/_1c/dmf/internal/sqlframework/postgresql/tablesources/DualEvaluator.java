/*
 * Handles the dual table source by refusing it: any attempt to render it as SQL throws
 * UnsupportedEvaluableException, so such a source has to be dealt with by the expression that
 * contains it.
 */
package com._1c.dmf.internal.sqlframework.postgresql.tablesources;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.operators.Dual;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ITableSourceEvaluator;

public class DualEvaluator implements ITableSourceEvaluator<Dual> {
  @Override
  public Class<Dual> evaluableType() {
    return Dual.class;
  }

  @Override
  public String evaluateSql(Dual tableSource, ISqlEvaluationContext context) {
    throw new UnsupportedEvaluableException(IMessagesList.Messages.dual_table_source_evaluation_not_supported(),
        tableSource);
  }
}

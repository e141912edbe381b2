/*
 * Renders a group of table sources as a comma-separated list, with each element evaluated by the
 * context in its original order.
 */
package com._1c.dmf.internal.sqlframework.postgresql.tablesources;

import com._1c.dmf.sql.TableSource;
import com._1c.dmf.sql.operators.MultiTableSource;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ITableSourceEvaluator;
import com.google.common.base.Joiner;

import java8.util.stream.StreamSupport;

public class MultiTableSourceEvaluator implements ITableSourceEvaluator<MultiTableSource> {
  @Override
  public Class<MultiTableSource> evaluableType() {
    return MultiTableSource.class;
  }

  @Override
  public String evaluateSql(MultiTableSource tableSource, ISqlEvaluationContext context) {
    // Two sources give a, b; an empty group yields an empty string, since Joiner emits nothing
    // when there are no elements.
    return Joiner.on(", ").join(StreamSupport.stream(tableSource.getTableSources()).map(
        (TableSource source) -> context.evaluate(source)).iterator());
  }
}

/*
 * Turns a subquery table source into an aliased, parenthesised query. The inner query is evaluated
 * through the context into a list of statements, which must contain exactly one.
 */
package com._1c.dmf.internal.sqlframework.postgresql.tablesources;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.operators.SubQueryTableSource;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ITableSourceEvaluator;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.util.List;

public class SubQueryTableSourceEvaluator implements ITableSourceEvaluator<SubQueryTableSource> {
  @Override
  public Class<SubQueryTableSource> evaluableType() {
    return SubQueryTableSource.class;
  }

  @Override
  public String evaluateSql(SubQueryTableSource tableSource, ISqlEvaluationContext context) {
    List<String> sql = context.evaluate(tableSource.getQuery());
    // Zero statements and several statements are both rejected; e.g. two statements s1 and s2 are
    // reported as count 2 with text s1; s2.
    if (sql.size() != 1) {
      throw new UnsupportedEvaluableException(
          IMessagesList.Messages.table_source_has_been_evaluated_into_several_queries(sql.size(),
              Joiner.on("; ").join(sql)),
          tableSource);
    }
    // The output has the form (sql) AS alias.
    return "(" + Iterables.getOnlyElement(sql) + ") AS " + context.getSqlAlias(tableSource.getAlias());
  }
}

/*
 * Renders a join of two table sources as a parenthesised PostgreSQL JOIN expression. Both sides
 * and the join condition are evaluated through the context, so nested joins recurse through the
 * same evaluator.
 */
package com._1c.dmf.internal.sqlframework.postgresql.tablesources;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.operators.JoinedTable;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ITableSourceEvaluator;
import com.google.common.collect.ImmutableMap;

public class JoinedTableEvaluator implements ITableSourceEvaluator<JoinedTable> {
  /**
   * Supported join types and their keywords; any type absent from this map is rejected before
   * rendering.
   */
  private static final ImmutableMap<JoinedTable.JoinType, String> joinTypeNames = ImmutableMap.of(
      JoinedTable.JoinType.INNER, "INNER", JoinedTable.JoinType.LEFT, "LEFT",
      JoinedTable.JoinType.RIGHT, "RIGHT", JoinedTable.JoinType.FULL, "FULL");

  @Override
  public Class<JoinedTable> evaluableType() {
    return JoinedTable.class;
  }

  @Override
  public String evaluateSql(JoinedTable tableSource, ISqlEvaluationContext context) {
    if (!joinTypeNames.containsKey(tableSource.getJoinType())) {
      throw new UnsupportedEvaluableException(
          IMessagesList.Messages.unsupported_join_type(tableSource.getJoinType()),
          tableSource);
    }
    // An INNER join of a and b on c gives (a INNER JOIN b ON c); the parentheses keep nested joins
    // unambiguous when one side is itself a join.
    return "(" +
        context.evaluate(tableSource.getLeftSource()) +
        " " + joinTypeNames.get(tableSource.getJoinType()) + " JOIN " +
        context.evaluate(tableSource.getRightSource()) +
        " ON " + context.evaluate(tableSource.getJoinCondition()) +
        ")";
  }
}

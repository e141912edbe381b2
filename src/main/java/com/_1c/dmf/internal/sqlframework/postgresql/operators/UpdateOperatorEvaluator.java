/*
 * Renders an update operator as one PostgreSQL UPDATE statement. Every table name, alias, column,
 * expression, table source and condition is delegated to the evaluation context, and this code
 * only joins the pieces with keywords and separators.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.ColumnAssignment;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.operators.UpdateOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.List;

import java8.util.stream.StreamSupport;

public class UpdateOperatorEvaluator implements ISqlOperatorEvaluator<UpdateOperator> {
  @Override
  public Class<UpdateOperator> evaluableType() {
    return UpdateOperator.class;
  }

  @Override
  public List<String> evaluateSql(UpdateOperator operator, ISqlEvaluationContext context) {
    StringBuilder sb = new StringBuilder();
    sb.append("UPDATE ");
    TableReference updateTableRef = operator.getUpdateTableReference();
    sb.append(context.evaluate(updateTableRef.getTableName()));
    sb.append(" ");
    // The alias follows the table name after a space, without AS.
    sb.append(context.getSqlAlias(updateTableRef.getAlias()));
    sb.append(" SET ");
    // Assignments are rendered in list order and joined by commas, e.g. two assignments give SET a
    // = 1, b = x + 1.
    sb.append(Joiner.on(", ")
        .join(StreamSupport.stream(operator.getColumnAssignments())
            .map((ColumnAssignment assignment) -> context.evaluate(assignment.getColumnName()) + " = "
                + context.evaluate(assignment.getExpression()))
            .iterator()));

    // FROM and WHERE are optional; a null table source or condition leaves its clause out.
    if (operator.getTableSource() != null) {
      sb.append(" FROM ").append(context.evaluate(operator.getTableSource()));
    }
    if (operator.getWhere() != null) {
      // Unlike a table source, a condition evaluates to an object, and its SQL text is taken with
      // getSql.
      sb.append(" WHERE ").append(context.evaluate(operator.getWhere()).getSql());
    }
    return ImmutableList.of(sb.toString());
  }
}

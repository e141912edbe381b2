/*
 * Renders a table reference as an optionally schema-qualified table name followed by AS and its
 * alias, with every part converted by the context.
 */
package com._1c.dmf.internal.sqlframework.postgresql.tablesources;

import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ITableSourceEvaluator;

public class TableReferenceEvaluator implements ITableSourceEvaluator<TableReference> {
  @Override
  public Class<TableReference> evaluableType() {
    return TableReference.class;
  }

  @Override
  public String evaluateSql(TableReference tableSource, ISqlEvaluationContext context) {
    StringBuilder sb = new StringBuilder();
    // The schema is optional: with it the result is schema.table AS alias, and without it table AS
    // alias.
    if (tableSource.getSchemaName() != null) {
      sb.append(context.evaluate(tableSource.getSchemaName()));
      sb.append(".");
    }
    sb.append(context.evaluate(tableSource.getTableName()));
    sb.append(" AS ");
    sb.append(context.getSqlAlias(tableSource.getAlias()));
    return sb.toString();
  }
}

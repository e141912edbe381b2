/*
 * Renders a delete operator as one DELETE FROM statement. The statement holds the target table and
 * its alias, an optional USING table source, and an optional WHERE condition, each rendered
 * through the context.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.DeleteOperator;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class DeleteOperatorEvaluator implements ISqlOperatorEvaluator<DeleteOperator> {

    public Class<DeleteOperator> evaluableType() {
        return DeleteOperator.class;
    }

    @Override
    public List<String> evaluateSql(DeleteOperator operator, ISqlEvaluationContext context) {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ");
        TableReference deleteTableRef = operator.getDeleteTableReference();
        sb.append(context.evaluate(deleteTableRef.getTableName()));
        sb.append(" ");
        // The alias follows the table name after a single space, without AS; it comes from
        // getSqlAlias rather than evaluate.
        sb.append(context.getSqlAlias(deleteTableRef.getAlias()));
        // A null table source or condition simply omits that clause, e.g. "DELETE FROM t x USING s
        // WHERE <cond>" with both set, or "DELETE FROM t x", which removes every row, with
        // neither.
        if (operator.getTableSource() != null) {
            sb.append(" USING ").append(context.evaluate(operator.getTableSource()));
        }
        if (operator.getWhere() != null) {
            sb.append(" WHERE ").append(context.evaluate(operator.getWhere()));
        }
        return ImmutableList.of(sb.toString());
    }

}

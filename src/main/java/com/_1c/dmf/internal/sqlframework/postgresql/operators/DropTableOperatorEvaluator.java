/*
 * Renders a drop-table operator as one DROP TABLE statement. IF EXISTS is added when requested, so
 * PostgreSQL reports a notice instead of an error for a missing table.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.DropTableOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class DropTableOperatorEvaluator implements ISqlOperatorEvaluator<DropTableOperator> {

	public Class<DropTableOperator> evaluableType() {
		return DropTableOperator.class;
	}

	@Override
	public List<String> evaluateSql(DropTableOperator operator, ISqlEvaluationContext context) {
		// Table t gives "DROP TABLE IF EXISTS t" with dropIfExist set, or "DROP TABLE t" without
		// it.
		return ImmutableList.of("DROP TABLE " + (operator.isDropIfExist() ? "IF EXISTS " : "") + context.evaluate(operator.getTableName())); //$NON-NLS-1$
	}

}

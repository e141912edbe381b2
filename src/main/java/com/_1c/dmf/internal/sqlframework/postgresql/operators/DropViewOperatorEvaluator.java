/*
 * Renders a drop-view operator as one DROP VIEW statement. IF EXISTS is added when requested, so
 * PostgreSQL reports a notice instead of an error for a missing view.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.DropViewOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class DropViewOperatorEvaluator implements ISqlOperatorEvaluator<DropViewOperator> {

	public Class<DropViewOperator> evaluableType() {
		return DropViewOperator.class;
	}

	@Override
	public List<String> evaluateSql(DropViewOperator operator, ISqlEvaluationContext context) {
		// View v gives "DROP VIEW IF EXISTS v" with dropIfExist set, or "DROP VIEW v" without it.
		return ImmutableList.of("DROP VIEW " + (operator.isDropIfExist() ? "IF EXISTS " : "") + context.evaluate(operator.getViewName())); //$NON-NLS-1$
	}

}

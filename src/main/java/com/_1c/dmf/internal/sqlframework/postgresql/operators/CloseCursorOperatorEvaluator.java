/*
 * Renders a close-cursor operator as a single PostgreSQL CLOSE statement, which names one cursor
 * or covers all of them.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.CloseCursorOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class CloseCursorOperatorEvaluator implements ISqlOperatorEvaluator<CloseCursorOperator> {

	@Override
	public Class<CloseCursorOperator> evaluableType() {
		return CloseCursorOperator.class;
	}

	@Override
	public List<String> evaluateSql(CloseCursorOperator operator, ISqlEvaluationContext context) {
		// A null name means every cursor is closed. Otherwise the name is rendered by the context.
		return ImmutableList.of(
				"CLOSE " + (operator.getName() == null ? " ALL" : context.evaluate(operator.getName())));
	}

}

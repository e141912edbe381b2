/*
 * Renders a fetch operator as one FETCH FORWARD statement that reads the next batch of rows from a
 * named cursor. Forward-only reads match the NO SCROLL cursors written by
 * DeclareCursorOperatorEvaluator.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.FetchFromCursorOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class FetchFromCursorOperatorEvaluator implements ISqlOperatorEvaluator<FetchFromCursorOperator> {

	public Class<FetchFromCursorOperator> evaluableType() {
		return FetchFromCursorOperator.class;
	}

	@Override
	public List<String> evaluateSql(FetchFromCursorOperator operator, ISqlEvaluationContext context) {
		// The count is appended as-is, so a count of 100 on cursor c gives "FETCH FORWARD 100 FROM
		// c".
		return ImmutableList.of("FETCH FORWARD " + operator.getCount() + " FROM " + context.evaluate(operator.getName()));
	}

}

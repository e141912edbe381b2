/*
 * Renders a drop-index operator as one DROP INDEX statement. IF EXISTS is added when requested, so
 * PostgreSQL reports a notice instead of an error for a missing index.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.DropIndexOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class DropIndexOperatorEvaluator implements ISqlOperatorEvaluator<DropIndexOperator> {

	public Class<DropIndexOperator> evaluableType() {
		return DropIndexOperator.class;
	}

	@Override
	public List<String> evaluateSql(DropIndexOperator operator, ISqlEvaluationContext context) {
		// Index idx gives "DROP INDEX IF EXISTS idx" with dropIfExist set, or "DROP INDEX idx"
		// without it.
		return ImmutableList.of("DROP INDEX " + (operator.isDropIfExist() ? "IF EXISTS " : "") + context.evaluate(operator.getIndexName())); //$NON-NLS-1$
	}

}

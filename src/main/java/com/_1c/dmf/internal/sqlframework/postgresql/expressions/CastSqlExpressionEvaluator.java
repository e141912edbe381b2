/*
 * Renders a cast as PostgreSQL's postfix "::" operator applied to the evaluated operand.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.CastSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class CastSqlExpressionEvaluator implements ISqlExpressionEvaluator<CastSqlExpression> {

	@Override
	public Class<CastSqlExpression> evaluableType() {
		return CastSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(CastSqlExpression expression, ISqlEvaluationContext context) {
		// A compound operand is bracketed when needed, so "::" applies to the whole operand, as in
		// "(a + b)::" followed by the type text from evaluateTypeDefinition.
		return EvaluatedSqlExpression.evaluateTo(
				context.evaluate(expression.getExpression()).getSqlWithBracketsIfNeeded()
						+ "::" + context.evaluateTypeDefinition(expression.getDataType()));
	}

}

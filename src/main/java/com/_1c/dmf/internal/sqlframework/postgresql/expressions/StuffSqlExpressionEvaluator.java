/*
 * Turns a stuff expression into a PostgreSQL OVERLAY call that writes a replacement string over
 * part of a source string. The expression operands are rendered by the evaluation context, while
 * the start position and length are put into the SQL text as they are.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.StuffSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class StuffSqlExpressionEvaluator implements ISqlExpressionEvaluator<StuffSqlExpression> {

	@Override
	public Class<StuffSqlExpression> evaluableType() {
		return StuffSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(StuffSqlExpression expression, ISqlEvaluationContext context) {
		// Only the source and replacement go through context.evaluate. Start 2 and length 3 give
		// "OVERLAY(s placing r from 2 for 3)".
		return EvaluatedSqlExpression.evaluateTo("OVERLAY(" + context.evaluate(expression.getString()) + " placing "
				+ context.evaluate(expression.getToReplace()) + " from " + expression.getStart() + " for "
				+ expression.getLength() + ")");
	}

}

/*
 * Renders a substring search as PostgreSQL's POSITION(sub in string).
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.IndexOfSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class IndexOfSqlExpressionEvaluator implements ISqlExpressionEvaluator<IndexOfSqlExpression> {

	@Override
	public Class<IndexOfSqlExpression> evaluableType() {
		return IndexOfSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(IndexOfSqlExpression expression, ISqlEvaluationContext context) {
		// POSITION is 1-based and returns 0 when the substring is absent, so "b" in "abc" gives 2.
		return EvaluatedSqlExpression.evaluateTo("POSITION(" + context.evaluate(expression.getSubString())
				+ " in " + context.evaluate(expression.getString()) + ")");
	}

}

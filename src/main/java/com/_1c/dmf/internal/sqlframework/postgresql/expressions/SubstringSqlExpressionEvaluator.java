/*
 * Renders a substring expression as PostgreSQL SUBSTR over an evaluated source expression. Start
 * and length are SQL expressions in their own right, so each is wrapped to become an integer
 * before it reaches SUBSTR.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.expressions.SubstringSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class SubstringSqlExpressionEvaluator implements ISqlExpressionEvaluator<SubstringSqlExpression> {

	@Override
	public Class<SubstringSqlExpression> evaluableType() {
		return SubstringSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(SubstringSqlExpression expression, ISqlEvaluationContext context) {
		String expr = context.evaluate(expression.getExpression()).getSql();
		String start = evaluateIntExpression(expression.getStart(), context);
		String length = evaluateIntExpression(expression.getLength(), context);
		return EvaluatedSqlExpression.evaluateTo("SUBSTR(" + expr + ", " + start + ", " + length + ")");
	}

	/**
	 * Drops any fractional part and casts the result, so SUBSTR always gets int arguments. For
	 * example, an operand rendered as "x" becomes "TRUNC(x, 0)::int".
	 */
	private String evaluateIntExpression(SqlExpression expression, ISqlEvaluationContext context) {
		return "TRUNC(" + context.evaluate(expression) + ", 0)::int";
	}

}

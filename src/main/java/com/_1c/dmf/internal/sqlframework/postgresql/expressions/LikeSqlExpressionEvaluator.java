/*
 * Renders a pattern match with PostgreSQL's SIMILAR TO, optionally followed by an ESCAPE clause.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.LikeSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class LikeSqlExpressionEvaluator implements ISqlExpressionEvaluator<LikeSqlExpression> {

	@Override
	public EvaluatedSqlExpression evaluateSql(LikeSqlExpression expression, ISqlEvaluationContext context) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.evaluate(expression.getExpression()).getSqlWithBracketsIfNeeded());
		// SIMILAR TO takes SQL regular-expression syntax, so besides % and _ the characters |, *,
		// +, ? and parentheses are special in the pattern.
		sb.append(" SIMILAR TO ");
		if (expression.getEscape() != null) {
			// Only in the escape branch is the pattern taken without brackets, while the escape
			// value itself may be bracketed.
			sb.append(context.evaluate(expression.getPattern()).getSql());
			sb.append(" ESCAPE ");
			sb.append(context.evaluate(expression.getEscape()).getSqlWithBracketsIfNeeded());
		} else {
			sb.append(context.evaluate(expression.getPattern()).getSqlWithBracketsIfNeeded());
		}
		// The whole match is an infix expression, so it is marked as needing brackets when nested.
		return EvaluatedSqlExpression.evaluateToBracketsNeeded(sb.toString());
	}

	@Override
	public Class<LikeSqlExpression> evaluableType() {
		return LikeSqlExpression.class;
	}
}

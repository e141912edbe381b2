/*
 * Renders a to-date-time conversion as PostgreSQL TO_TIMESTAMP. The source is evaluated as an
 * ordinary expression and the format pattern as a text constant literal.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.ToDateTimeSqlExpression;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class ToDateTimeSqlExpressionEvaluator implements ISqlExpressionEvaluator<ToDateTimeSqlExpression> {

	@Override
	public Class<ToDateTimeSqlExpression> evaluableType() {
		return ToDateTimeSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(ToDateTimeSqlExpression expression, ISqlEvaluationContext context) {
		// Produces "TO_TIMESTAMP(<value>, <format literal>)". The format goes through
		// evaluateConstantLiteral with the text type rather than through plain evaluation.
		return EvaluatedSqlExpression.evaluateTo("TO_TIMESTAMP(" + context.evaluate(expression.getExpression()) + ", "
				+ context.evaluateConstantLiteral(expression.getFormat(), PostgresqlTypes.text()) + ")");
	}

}

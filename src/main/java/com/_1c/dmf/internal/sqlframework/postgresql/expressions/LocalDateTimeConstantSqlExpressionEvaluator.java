/*
 * Renders a LocalDateTime constant as a literal of the PostgreSQL timestamp type.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.LocalDateTimeConstantSqlExpression;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class LocalDateTimeConstantSqlExpressionEvaluator
		implements ISqlExpressionEvaluator<LocalDateTimeConstantSqlExpression> {

	@Override
	public Class<LocalDateTimeConstantSqlExpression> evaluableType() {
		return LocalDateTimeConstantSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(LocalDateTimeConstantSqlExpression expression, ISqlEvaluationContext context) {
		// The context formats the value; this evaluator only selects the target type.
		return EvaluatedSqlExpression.evaluateTo(context.evaluateConstantLiteral(expression.getValue(), PostgresqlTypes.timestamp()));
	}
}

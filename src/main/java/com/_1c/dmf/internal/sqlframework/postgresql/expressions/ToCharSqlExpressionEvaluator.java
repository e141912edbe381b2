/*
 * Renders a to-char conversion as PostgreSQL TO_CHAR. The value is evaluated as an ordinary
 * expression, and the format is written as a text constant literal.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.ToCharSqlExpression;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class ToCharSqlExpressionEvaluator implements ISqlExpressionEvaluator<ToCharSqlExpression> {

	@Override
	public Class<ToCharSqlExpression> evaluableType() {
		return ToCharSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(ToCharSqlExpression expression, ISqlEvaluationContext context) {
		// The format is not an expression. It is passed through evaluateConstantLiteral typed as
		// text, so the context produces a quoted literal of type text.
		return EvaluatedSqlExpression.evaluateTo("TO_CHAR(" + context.evaluate(expression.getExpression()) + ", "
				+ context.evaluateConstantLiteral(expression.getFormat(), PostgresqlTypes.text()) + ")");
	}

}

/*
 * Renders a size as PostgreSQL's octet_length over the evaluated operand.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.SizeSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class SizeSqlExpressionEvaluator implements ISqlExpressionEvaluator<SizeSqlExpression> {
	@Override
	public EvaluatedSqlExpression evaluateSql(SizeSqlExpression expression, ISqlEvaluationContext context) {
		String value = context.evaluate(expression.getOperand()).getSql();
		// octet_length counts bytes, not characters, so a multibyte character in UTF-8 counts more
		// than once. The operand needs no brackets inside the function call.
		return EvaluatedSqlExpression.evaluateTo("octet_length(" + value + ")");
	}

	@Override
	public Class<SizeSqlExpression> evaluableType() {
		return SizeSqlExpression.class;
	}
}

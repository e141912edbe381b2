/*
 * Renders a reference to the OID system column of an aliased table.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.OidSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class OidSqlExpressionEvaluator implements ISqlExpressionEvaluator<OidSqlExpression> {
	@Override
	public Class<OidSqlExpression> evaluableType() {
		return OidSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(OidSqlExpression expression, ISqlEvaluationContext context) {
		// The context resolves the logical alias to its SQL alias first, so alias t1 yields
		// "t1.OID".
		return EvaluatedSqlExpression.evaluateTo(context.getSqlAlias(expression.getTableAlias()) + ".OID");
	}
}

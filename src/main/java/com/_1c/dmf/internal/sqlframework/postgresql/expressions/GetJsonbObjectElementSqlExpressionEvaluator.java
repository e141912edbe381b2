/*
 * Reads one typed field from a jsonb object by wrapping jsonb_to_record in a scalar subquery.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.GetJsonbObjectElementExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class GetJsonbObjectElementSqlExpressionEvaluator
		implements ISqlExpressionEvaluator<GetJsonbObjectElementExpression> {

	@Override
	public Class<GetJsonbObjectElementExpression> evaluableType() {
		return GetJsonbObjectElementExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(GetJsonbObjectElementExpression expression, ISqlEvaluationContext context) {
		// кавычки внутри имени удваиваются, как требует синтаксис идентификаторов в кавычках
		String quotedFieldName = '"' + expression.getFieldName().replace("\"", "\"\"") + '"';
		// jsonb_to_record expands the object into a row with the one declared column. The subquery
		// selects that column, so a missing key yields NULL, and a field named a"b is emitted as
		// "a""b".
		return EvaluatedSqlExpression
				.evaluateTo("(SELECT " + quotedFieldName + " FROM jsonb_to_record(" + context.evaluate(expression.getJsonbObject()).getSql()
						+ ") AS (" + quotedFieldName + " " + context.evaluateTypeDefinition(expression.getDataType()) + "))");
	}

}

/*
 * Builds a PostgreSQL EXTRACT for one date-time field, adjusting the result so that most parts
 * come out as whole integers.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.internal.sqlframework.postgresql.DatesHelper;
import com._1c.dmf.sql.expressions.DateTimePartSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;
import com.google.common.collect.ImmutableSet;

import org.threeten.bp.temporal.ChronoField;

public class DateTimePartSqlExpressionEvaluator implements ISqlExpressionEvaluator<DateTimePartSqlExpression> {

	@Override
	public Class<DateTimePartSqlExpression> evaluableType() {
		return DateTimePartSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(DateTimePartSqlExpression expression, ISqlEvaluationContext context) {
		// The field name comes from DatesHelper and is upper-cased before it is inserted after
		// EXTRACT.
		String result = "EXTRACT(" + DatesHelper.getSqlDatePartName(expression, expression.getPart()).toUpperCase() + " FROM "
				+ context.evaluate(expression.getExpression()) + ")";
		if (ImmutableSet.of(ChronoField.SECOND_OF_MINUTE, ChronoField.MILLI_OF_SECOND)
				.contains(expression.getPart())) {
			// отбрасываем дробную часть секунды
			result = "TRUNC(" + result + ")";
		}
		// INSTANT_SECONDS is the one part left without the ::INT cast.
		if (expression.getPart() != ChronoField.INSTANT_SECONDS) {
			// EXTRACT возвращает нецелое значение, приводим к целому
			result = result + "::INT";
		}
		// Assuming the helper maps this part to PostgreSQL's milliseconds field, which includes
		// whole seconds, 12.345 s gives 12345 and % 1000 keeps 345.
		if (expression.getPart().equals(ChronoField.MILLI_OF_SECOND)) {
			return EvaluatedSqlExpression.evaluateTo("(" + result + " % 1000)");
		} else {
			return EvaluatedSqlExpression.evaluateTo(result);
		}
	}

}

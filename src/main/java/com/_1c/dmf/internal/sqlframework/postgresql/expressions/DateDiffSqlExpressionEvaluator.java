/*
 * Translates a date difference into PostgreSQL arithmetic that counts unit boundaries crossed
 * between the start and end values, giving a BIGINT. Unit parts outside the handled set are
 * rejected with UnsupportedEvaluableException.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.expressions.DateDiffSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public final class DateDiffSqlExpressionEvaluator implements ISqlExpressionEvaluator<DateDiffSqlExpression> {

	@Override
	public Class<DateDiffSqlExpression> evaluableType() {
		return DateDiffSqlExpression.class;
	}

	@Override
	public EvaluatedSqlExpression evaluateSql(DateDiffSqlExpression expression, ISqlEvaluationContext context) {
		String startDate = context.evaluate(expression.getStartDate()).getSqlWithBracketsIfNeeded();
		String endDate = context.evaluate(expression.getEndDate()).getSqlWithBracketsIfNeeded();
		// Values count boundaries, not whole elapsed units. For YEAR, 2020-12-31 to 2021-01-01
		// gives 1. For MONTH_OF_YEAR, the same dates give (2021-2020)*12 + 1 - 12 = 1.
		switch (expression.getPart()) {
		case YEAR:
			return EvaluatedSqlExpression.evaluateTo("(EXTRACT(year FROM %s) - EXTRACT(year FROM %s))::BIGINT",
					endDate, startDate);
		case MONTH_OF_YEAR:
			return EvaluatedSqlExpression.evaluateTo(
					"((EXTRACT(year FROM %s) - EXTRACT(year FROM %s)) * 12 + EXTRACT(month FROM %s) - EXTRACT(month FROM %s))::BIGINT",
					endDate, startDate, endDate, startDate);
		case DAY_OF_MONTH:
			// Casting both operands to DATE drops the time, so 23:59 to 00:01 on the next day
			// counts as 1.
			return EvaluatedSqlExpression.evaluateTo("(%s::DATE - %s::DATE)::BIGINT", endDate, startDate);
		case HOUR_OF_DAY:
			// "::" binds tighter than "/", so the truncated interval's seconds become BIGINT and
			// divide exactly by 3600. The top-level division is why brackets are requested.
			return EvaluatedSqlExpression.evaluateToBracketsNeeded(
					"EXTRACT(epoch FROM DATE_TRUNC('hour', %s) - DATE_TRUNC('hour', %s))::BIGINT / 3600", endDate,
					startDate);
		case MINUTE_OF_HOUR:
			return EvaluatedSqlExpression.evaluateToBracketsNeeded(
					"EXTRACT(epoch FROM DATE_TRUNC('minute', %s) - DATE_TRUNC('minute', %s))::BIGINT / 60", endDate,
					startDate);
		case SECOND_OF_MINUTE:
			return EvaluatedSqlExpression.evaluateTo(
					"EXTRACT(epoch FROM DATE_TRUNC('second', %s) - DATE_TRUNC('second', %s))::BIGINT", endDate,
					startDate);
		case MILLI_OF_SECOND:
			// Interval seconds after millisecond truncation can be fractional, so multiplying by
			// 1000 happens before the BIGINT cast; 1.234 s becomes 1234.
			return EvaluatedSqlExpression.evaluateTo(
					"(EXTRACT(epoch FROM DATE_TRUNC('millisecond', %s) - DATE_TRUNC('millisecond', %s)) * 1000)::BIGINT",
					endDate, startDate);
		default:
			throw new UnsupportedEvaluableException(IMessagesList.Messages.unsupported_part(expression.getPart()),
					expression);
		}
	}

}

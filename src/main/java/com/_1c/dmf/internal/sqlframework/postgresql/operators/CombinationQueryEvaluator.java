/*
 * Renders UNION-style combinations of two queries as one PostgreSQL statement. Each operand is
 * evaluated through the context and wrapped in brackets when it carries its own ordering or
 * paging. Ordering, LIMIT and OFFSET for the combined result are added after both operands, using
 * the shared ORDER BY helper of the select evaluator.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.SqlQuery;
import com._1c.dmf.sql.operators.CombinationQuery;
import com._1c.dmf.sql.operators.SelectOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

public class CombinationQueryEvaluator implements ISqlOperatorEvaluator<CombinationQuery> {

	/**
	 * Passed on to the ORDER BY helper, where it controls how nulls are placed in the combined
	 * result's ordering.
	 */
	private final boolean nullsFirst;

	public CombinationQueryEvaluator(boolean nullsFirst) {
		this.nullsFirst = nullsFirst;
	}

	@Override
	public Class<CombinationQuery> evaluableType() {
		return CombinationQuery.class;
	}

	@Override
	public List<String> evaluateSql(CombinationQuery operator, ISqlEvaluationContext context) {
		StringBuilder sb = new StringBuilder();
		appendWithBracketsIfNeeded(sb, operator.getQuery1(), !(operator.getQuery1() instanceof SelectOperator),
				context);
		sb.append(" ").append(operator.getCombinationType().name()).append(" ");
		if (operator.isAll()) {
			sb.append("ALL ");
		}
		// Each operand is always bracketed unless it is a plain select. This keeps a nested
		// combination grouped as one operand.
		appendWithBracketsIfNeeded(sb, operator.getQuery2(), !(operator.getQuery2() instanceof SelectOperator),
				context);

		// These clauses come after both operands, so they apply to the whole combined result.
		if (!operator.getOrderBy().isEmpty()) {
			SelectOperatorEvaluator.appendOrderBy(sb, operator.getOrderBy(), nullsFirst, context);
		}
		if (operator.getLimit() != null) {
			sb.append(" LIMIT ").append(operator.getLimit());
		}
		if (operator.getSkip() != null) {
			sb.append(" OFFSET ").append(operator.getSkip());
		}

		return ImmutableList.of(sb.toString());
	}

	private void appendWithBracketsIfNeeded(StringBuilder sb, SqlQuery query, boolean needBrackets,
			ISqlEvaluationContext context) {
		// An operand with its own ORDER BY, LIMIT or OFFSET is bracketed so that those clauses
		// stay bound to that operand.
		needBrackets = needBrackets || query.isOrdered() || query.getLimit() != null || query.getSkip() != null;
		if (needBrackets) {
			sb.append("(");
		}
		// Each operand must evaluate to exactly one statement. Guava's getOnlyElement throws
		// otherwise.
		sb.append(Iterables.getOnlyElement(context.evaluate(query)));
		if (needBrackets) {
			sb.append(")");
		}
	}

}

/*
 * Renders an insert operator as one INSERT INTO statement. The statement carries an explicit
 * column list, followed by either a single VALUES row or the SQL of a table source.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.InsertOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import java8.util.stream.StreamSupport;

public class InsertOperatorEvaluator implements ISqlOperatorEvaluator<InsertOperator> {

	public Class<InsertOperator> evaluableType() {
		return InsertOperator.class;
	}

	@Override
	public List<String> evaluateSql(InsertOperator operator, ISqlEvaluationContext context) {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO "); //$NON-NLS-1$
		sb.append(context.evaluate(operator.getIntoTableName()));
		sb.append(" ("); //$NON-NLS-1$
		// Columns are matched positionally with the values or with the source's columns, so their
		// order must agree.
		sb.append(Joiner.on(", ").join(StreamSupport.stream(operator.getColumns()).map(context::evaluate).iterator())); //$NON-NLS-1$
		sb.append(") "); //$NON-NLS-1$
		// Values take precedence when both are set, e.g. "INSERT INTO t (a, b) VALUES (x, y)".
		if (operator.getValues() != null) {
			sb.append("VALUES ("); //$NON-NLS-1$
			sb.append(Joiner.on(", ").join(StreamSupport.stream(operator.getValues())
					.map(context::evaluate).iterator()));
			sb.append(")"); //$NON-NLS-1$
		} else if (operator.getDmlTableSource() != null) {
			// The table source must evaluate to exactly one statement; getOnlyElement throws
			// otherwise.
			sb.append(Iterables.getOnlyElement(context.evaluate(operator.getDmlTableSource())));
		}
		return ImmutableList.of(sb.toString());
	}

}

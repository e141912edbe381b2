/*
 * Renders a create-view operator as a single CREATE VIEW statement, with the optional column list
 * and the defining query both produced through the evaluation context.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.CreateViewOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

import java8.util.stream.StreamSupport;

public class CreateViewOperatorEvaluator implements ISqlOperatorEvaluator<CreateViewOperator> {

	public Class<CreateViewOperator> evaluableType() {
		return CreateViewOperator.class;
	}

	@Override
	public List<String> evaluateSql(CreateViewOperator operator, ISqlEvaluationContext context) {
		// With no columns the parentheses are omitted entirely. Otherwise they carry a trailing
		// space so "AS" follows cleanly: view v with columns a and b gives "CREATE VIEW v (a, b)
		// AS <query>".
		String columns = operator.getColumns().isEmpty() ? "" : "(" + Joiner.on(", ").join(StreamSupport.stream(operator.getColumns()).map(context::evaluate).iterator()) + ") ";
		// getOnlyElement requires the query to evaluate to exactly one statement and throws
		// otherwise.
		return ImmutableList.of(new StringBuilder().append("CREATE VIEW ").append(context.evaluate(operator.getName())).append(" ")
				.append(columns)
				.append("AS ").append(Iterables.getOnlyElement(context.evaluate(operator.getSqlQuery()))).toString());
	}

}

/*
 * Builds a PostgreSQL CREATE INDEX statement, with options for uniqueness, if-not-exists,
 * per-column null ordering and a tablespace. For a clustered index, a second statement marks the
 * table as clustered on it. That statement comes after the creation, since it needs the index to
 * exist.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public final class CreateIndexOperatorEvaluator implements ISqlOperatorEvaluator<CreateIndexOperator> {
	private final String indexTableSpaceName;
	private final boolean nullsFirst;

	public CreateIndexOperatorEvaluator(String indexTableSpaceName, boolean nullsFirst) {
		// A null tablespace is rejected, but an empty one is allowed and simply leaves out the
		// TABLESPACE clause.
		Preconditions.checkNotNull(indexTableSpaceName, "indexTableSpaceName must not be null");
		this.indexTableSpaceName = indexTableSpaceName;
		this.nullsFirst = nullsFirst;
	}

	@Override
	public Class<CreateIndexOperator> evaluableType() {
		return CreateIndexOperator.class;
	}

	@Override
	public List<String> evaluateSql(CreateIndexOperator operator, ISqlEvaluationContext context) {
		StringBuilder sb = new StringBuilder("CREATE");
		if (operator.isUnique()) {
			sb.append(" UNIQUE");
		}
		sb.append(" INDEX ");
		if (operator.isCreateIfNotExist()) {
			sb.append("IF NOT EXISTS ");
		}
		sb.append(context.evaluate(operator.getIndexName()));
		sb.append(" ON ");
		sb.append(context.evaluate(operator.getTableName()));
		sb.append(" (");
		// The null-ordering flag applies to every column alike. Columns a and b with the flag set
		// give "a NULLS FIRST, b NULLS FIRST".
		sb.append(StreamSupport.stream(operator.getColumnNames()).map(context::evaluate)
				.map(s -> s + (nullsFirst ? " NULLS FIRST" : "")).collect(Collectors.joining(", ")));
		sb.append(")");
		if (!Strings.isNullOrEmpty(indexTableSpaceName)) {
			sb.append(" TABLESPACE ").append(indexTableSpaceName);
		}

		ImmutableList.Builder<String> result = ImmutableList.builder();
		result.add(sb.toString());
		// The cluster statement is listed second, so it runs only after the index has been
		// created.
		if (operator.isClustered()) {
			result.add("ALTER TABLE " + context.evaluate(operator.getTableName()) + " CLUSTER ON "
					+ context.evaluate(operator.getIndexName()));
		}
		return result.build();
	}
}

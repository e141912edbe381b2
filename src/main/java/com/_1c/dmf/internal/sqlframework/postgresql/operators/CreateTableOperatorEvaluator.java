/*
 * Translates a create-table operator into PostgreSQL DDL. It builds one CREATE TABLE statement
 * from the table name, the column definitions and the table constraints. It then adds whatever
 * extra statements the column definition evaluator produces for each column. Column definition
 * text comes from the injected IColumnDefinitionEvaluator, identifiers come from the evaluation
 * context, and the tablespace is fixed at construction. The CREATE statement always comes first in
 * the returned list, ahead of every per-column extra statement.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class CreateTableOperatorEvaluator implements ISqlOperatorEvaluator<CreateTableOperator> {

	/**
	 * Tablespace for created tables; an empty string means no TABLESPACE clause is written.
	 */
	private final String dataTableSpaceName;
	private final IColumnDefinitionEvaluator columnDefinitionEvaluator;


	/**
	 * Both arguments must be non-null, but an empty tablespace name is accepted and simply
	 * suppresses the TABLESPACE clause.
	 */
	public CreateTableOperatorEvaluator(String dataTableSpaceName, IColumnDefinitionEvaluator columnDefinitionEvaluator) {
		Preconditions.checkNotNull(dataTableSpaceName, "dataTableSpaceName must not be null"); //$NON-NLS-1$
		Preconditions.checkNotNull(columnDefinitionEvaluator, "columnDefinitionEvaluator must not be null"); //$NON-NLS-1$
		this.dataTableSpaceName = dataTableSpaceName;
		this.columnDefinitionEvaluator = columnDefinitionEvaluator;
	}

	public Class<CreateTableOperator> evaluableType() {
		return CreateTableOperator.class;
	}

	/**
	 * Example: a temporary table t with columns a and b, a primary key constraint pk on a, and
	 * tablespace ts gives "CREATE TEMP TABLE t (a <def>, b <def>, CONSTRAINT pk PRIMARY KEY (a))
	 * WITHOUT OIDS TABLESPACE ts", where <def> is the column evaluator's text.
	 */
	@Override
	public List<String> evaluateSql(CreateTableOperator operator, ISqlEvaluationContext context) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE"); //$NON-NLS-1$
		if (operator.getTable().isTemporary()) {
			sb.append(" TEMP"); //$NON-NLS-1$
		}
		sb.append(" TABLE "); //$NON-NLS-1$
		if (operator.isCreateIfNotExist()) {
			sb.append("IF NOT EXISTS "); //$NON-NLS-1$
		}
		sb.append(context.evaluate(operator.getTableName()));
		sb.append(" ("); //$NON-NLS-1$
		// Each column renders as its evaluated name, a space, then the definition text from
		// columnDefinitionEvaluator; columns are joined with ", " in operator order.
		Joiner.on(", ").appendTo(sb, StreamSupport.stream(operator.getColumns()).map(column -> {//$NON-NLS-1$
			return context.evaluate(column.getName()) + " " + columnDefinitionEvaluator.evaluate(column.getDefinition(), context); //$NON-NLS-1$
		}).collect(Collectors.toList()));

		// Constraints follow the columns inside the same parentheses, each preceded by ", ".
		for (CreateTableOperator.TableConstraint constraint : operator.getConstraints()) {
			sb.append(", ");
			appendConstraint(sb, constraint, context);
		}
		sb.append(") WITHOUT OIDS"); //$NON-NLS-1$
		// isNullOrEmpty lets an empty tablespace name drop the clause.
		if (!Strings.isNullOrEmpty(dataTableSpaceName)) {
			sb.append(" TABLESPACE ").append(dataTableSpaceName); //$NON-NLS-1$
		}

		// Extra statements are flattened in column order; table and column names are passed
		// unevaluated so the column evaluator can render them itself.
		return ImmutableList.<String>builder().add(sb.toString()).addAll(StreamSupport.stream(operator.getColumns())
				.flatMap(column -> {
					return StreamSupport.stream(columnDefinitionEvaluator.evaluateAdditionalOperators(column.getDefinition(),
							operator.getTableName(), column.getName(), context));
				}).iterator()).build();
	}

	/**
	 * Writes an optional "CONSTRAINT name " prefix, then the constraint body. Only primary key and
	 * unique constraints are rendered, each as a parenthesised, comma-separated list of evaluated
	 * column names.
	 */
	private void appendConstraint(StringBuilder sb, CreateTableOperator.TableConstraint constraint,
			ISqlEvaluationContext context) {
		if (constraint.getName() != null) {
			sb.append("CONSTRAINT ").append(context.evaluate(constraint.getName())).append(" ");
		}
		if (constraint instanceof CreateTableOperator.PrimaryKeyConstraint) {
			sb.append("PRIMARY KEY (");
			Joiner.on(", ").appendTo(sb, StreamSupport.stream(((CreateTableOperator.PrimaryKeyConstraint)constraint).getColumns()).map(context::evaluate).iterator());
			sb.append(")");
		} else if (constraint instanceof CreateTableOperator.UniqueConstraint) {
			sb.append("UNIQUE (");
			Joiner.on(", ").appendTo(sb, StreamSupport.stream(((CreateTableOperator.UniqueConstraint)constraint).getColumns()).map(context::evaluate).iterator());
			sb.append(")");
		} else {
			// Any other constraint type aborts the whole create-table evaluation.
			throw new UnsupportedEvaluableException(IMessagesList.Messages.unsupported_table_constraint(constraint), constraint);
		}
	}

}

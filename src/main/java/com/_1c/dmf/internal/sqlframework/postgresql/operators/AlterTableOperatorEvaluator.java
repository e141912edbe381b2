/*
 * Builds PostgreSQL ALTER TABLE statements from an alter-table operator. All actions are joined
 * into one ALTER TABLE statement, and that statement comes first in the result. Each action may
 * then add follow-up statements after it, which only happens for added columns. Column
 * definitions, and the extra statements they need, come from the injected column-definition
 * evaluator.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.AlterTableOperator;
import com._1c.dmf.sql.operators.AlterTableOperator.AddColumn;
import com._1c.dmf.sql.operators.AlterTableOperator.AlterTableAction;
import com._1c.dmf.sql.operators.AlterTableOperator.ClusterOn;
import com._1c.dmf.sql.operators.AlterTableOperator.DropColumn;
import com._1c.dmf.sql.operators.AlterTableOperator.DropColumnDefault;
import com._1c.dmf.sql.operators.AlterTableOperator.DropConstraint;
import com._1c.dmf.sql.operators.AlterTableOperator.SetColumnDefault;
import com._1c.dmf.sql.operators.AlterTableOperator.SetColumnType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import java8.util.stream.StreamSupport;

public class AlterTableOperatorEvaluator implements ISqlOperatorEvaluator<AlterTableOperator> {

	private final IColumnDefinitionEvaluator columnDefinitionEvaluator;

	/**
	 * The column-definition evaluator must not be null, because both added-column clauses and
	 * their follow-up statements depend on it.
	 */
	public AlterTableOperatorEvaluator(IColumnDefinitionEvaluator columnDefinitionEvaluator) {
		Preconditions.checkNotNull(columnDefinitionEvaluator, "columnDefinitionEvaluator must not be null");
		this.columnDefinitionEvaluator = columnDefinitionEvaluator;
	}

	@Override
	public Class<AlterTableOperator> evaluableType() {
		return AlterTableOperator.class;
	}

	/**
	 * Actions are rendered in their given order and joined by ", ". For example, adding column c
	 * and dropping column d gives "ALTER TABLE t ADD COLUMN c <definition>, DROP COLUMN d". Any
	 * extra statements, such as a sequence change for a serial column, follow the main statement,
	 * because they refer to the column it adds.
	 */
	@Override
	public List<String> evaluateSql(AlterTableOperator operator, ISqlEvaluationContext context) {
		return ImmutableList.<String>builder()
				.add("ALTER TABLE " + context.evaluate(operator.getTableName()) + " "
						+ Joiner.on(", ")
								.join(StreamSupport.stream(operator.getActions())
										.map(action -> evaluateAlterTableAction(action, context)).iterator()))
				.addAll(StreamSupport.stream(operator.getActions())
						.flatMap(action -> StreamSupport
								.stream(evaluateAdditionalOperator(operator.getTableName(), action, context)))
						.iterator())
				.build();

	}

	/**
	 * Picks the clause by checking the action's runtime type, and the first matching branch wins.
	 * Column and constraint names go through the context to be rendered.
	 */
	private String evaluateAlterTableAction(AlterTableAction action, ISqlEvaluationContext context) {
		if (action instanceof AddColumn) {
			AddColumn addColumn = (AddColumn) action;
			return "ADD COLUMN " + context.evaluate(addColumn.getColumnName()) + " "
					+ columnDefinitionEvaluator.evaluate(addColumn.getColumnDefinition(), context);
		}
		if (action instanceof DropColumn) {
			return "DROP COLUMN " + context.evaluate(((DropColumn) action).getColumnName());
		}
		if (action instanceof DropColumnDefault) {
			return "ALTER COLUMN " + context.evaluate(((DropColumnDefault) action).getColumnName()) + " DROP DEFAULT";
		}
		if (action instanceof DropConstraint) {
			return "DROP CONSTRAINT " + context.evaluate(((DropConstraint) action).getConstraintName());
		}
		if (action instanceof SetColumnDefault) {
			SetColumnDefault setColumnDefault = (SetColumnDefault) action;
			return "ALTER COLUMN " + context.evaluate(setColumnDefault.getColumnName()) + " SET DEFAULT "
					+ context.evaluate(setColumnDefault.getColumnExpression());
		}
		if (action instanceof SetColumnType) {
			SetColumnType setColumnType = (SetColumnType) action;
			return "ALTER COLUMN " + context.evaluate(setColumnType.getColumnName()) + " SET DATA TYPE "
					+ context.evaluateTypeDefinition(setColumnType.getType());
		}
		// The index name is appended as the action returns it and is not passed through
		// context.evaluate.
		if (action instanceof ClusterOn) {
			ClusterOn clusterOn = (ClusterOn) action;
			return "CLUSTER ON " + clusterOn.getIndexName();
		}

		// Any other action type stops generation with an UnsupportedEvaluableException that
		// carries the action.
		throw new UnsupportedEvaluableException(IMessagesList.Messages.unsupported_alter_table_action(action), action);
	}

	/**
	 * Only an added column can need statements beyond the ALTER TABLE itself. Every other action
	 * gives an empty list, so it adds nothing to the result.
	 */
	private List<String> evaluateAdditionalOperator(SqlIdentifier tableName, AlterTableAction action,
			ISqlEvaluationContext context) {
		if (action instanceof AddColumn) {
			AddColumn addColumn = (AddColumn) action;
			return columnDefinitionEvaluator.evaluateAdditionalOperators(addColumn.getColumnDefinition(), tableName,
					addColumn.getColumnName(), context);
		}
		return ImmutableList.of();
	}
}

/*
 * Renders a PostgreSQL column definition and lists the extra statements some column kinds need
 * once the column exists. Extra statements cover a serial column's sequence, plain storage for
 * bytea, and a computed value kept up to date by a trigger.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sql.types.postgresql.ByteAPostgresqlType;
import com._1c.dmf.sql.types.postgresql.Serial4PostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.UUID;

public class ColumnDefinitionEvaluator implements IColumnDefinitionEvaluator {

	/**
	 * Clauses are added in a fixed order: type, COLLATE, NOT NULL, DEFAULT, identity, PRIMARY KEY.
	 * For example, a non-nullable column with default 0 renders as "<type> NOT NULL DEFAULT 0".
	 */
	@Override
	public String evaluate(ColumnDefinition columnDefinition, ISqlEvaluationContext context) {
		StringBuilder sb = new StringBuilder(context.evaluateTypeDefinition(columnDefinition.getSqlType()));
		if (columnDefinition.getCollationName() != null) {
			sb.append(" COLLATE ").append(context.evaluate(columnDefinition.getCollationName()));
		}
		if (!columnDefinition.isNullable()) {
			sb.append(" NOT NULL");
		}
		if (columnDefinition.getDefaultExpression() != null) {
			sb.append(" DEFAULT ");
			sb.append(context.evaluate(columnDefinition.getDefaultExpression()));
		}
		if (columnDefinition.isIdentityColumn()) {
			sb.append(" GENERATED ALWAYS AS IDENTITY");
		}
		if (columnDefinition.isPrimaryKey()) {
			sb.append(" PRIMARY KEY");
		}
		return sb.toString();
	}

	@Override
	public List<String> evaluateAdditionalOperators(ColumnDefinition columnDefinition, SqlIdentifier tableName,
			SqlIdentifier columnName, ISqlEvaluationContext context) {
		ImmutableList.Builder<String> result = ImmutableList.builder();
		// The sequence name is built from the table and column names. Table t and column id give
		// "t_id_seq". The sequence gets the range 1 to 2147483647, which is the int4 maximum, and
		// wraps around when it reaches the top.
		if (columnDefinition.getSqlType() instanceof Serial4PostgresqlType) {
			result.add("ALTER SEQUENCE "
					+ context.evaluate(SqlIdentifier.name(tableName.getName() + "_" + columnName.getName() + "_seq"))
					+ " MINVALUE 1 MAXVALUE 2147483647 CYCLE");
		} else if (columnDefinition.getSqlType() instanceof ByteAPostgresqlType
				&& ((ByteAPostgresqlType) columnDefinition.getSqlType()).isPlainStorage()) {
			result.add("ALTER TABLE " + context.evaluate(tableName) + " ALTER COLUMN " + context.evaluate(columnName)
					+ " SET STORAGE PLAIN");
		}

		// The trigger name is a prefix plus a random UUID in upper case with its dashes removed,
		// which is 32 hex characters. A new name is made on every call. The trigger function,
		// named with an extra "F", sets the new row's column to the computed expression before
		// each insert or update. The function statement must run before the trigger statement that
		// refers to it.
		if (columnDefinition.getComputedExpression() != null) {
			String triggerSuffix = UUID.randomUUID().toString().toUpperCase().replace("-", "");
			String triggerName = "V8TRG" + triggerSuffix;
			result.add(String.format(
					"create or replace function %sF() returns trigger as $$ begin %s return new; end; $$ language 'plpgsql'; ",
					triggerName,
					"new." + context.evaluate(columnName) + " := "
							+ context.evaluate(columnDefinition.getComputedExpression()) + ";"));
			result.add(String.format(
					"create trigger %s before update or insert on %s for each row execute procedure %sF();",
					triggerName,
					context.evaluate(tableName), triggerName));
		}

		return result.build();
	}
}

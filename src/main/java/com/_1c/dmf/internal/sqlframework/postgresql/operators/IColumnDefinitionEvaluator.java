/*
 * Contract that CreateTableOperatorEvaluator relies on to render a column's definition text and
 * any extra statements the column needs.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;

import java.util.List;

public interface IColumnDefinitionEvaluator {

	/**
	 * Returns the text placed after the column name inside the CREATE TABLE parentheses.
	 */
	String evaluate(ColumnDefinition definition, ISqlEvaluationContext context);
	
	/**
	 * Returns statements appended after the CREATE TABLE statement, in column order.
	 */
	List<String> evaluateAdditionalOperators(ColumnDefinition definition, SqlIdentifier tableName,
			SqlIdentifier columnName, ISqlEvaluationContext context);

}

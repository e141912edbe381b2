/*
 * Message texts for the PostgreSQL operator evaluators, reached through the Messages instance
 * built by LocalizableFactory. Each method's DefaultString supplies the text, with {0} standing
 * for the method argument. The evaluators pass these texts to UnsupportedEvaluableException when
 * they meet an operator part they cannot render.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.operators.AlterTableOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com.e1c.g5.i18n.DefaultString;
import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList {
    /**
     * Shared instance used by all evaluators in this package.
     */
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Alter table action {0} is not supported")
    String unsupported_alter_table_action(AlterTableOperator.AlterTableAction action);

    @DefaultString("Rename of object with type {0} is not supported")
    String object_type_not_supported(DbObjectType objectType);

	@DefaultString("Table constraint {0} is not supported")
	String unsupported_table_constraint(CreateTableOperator.TableConstraint constraint);
	
    @DefaultString("Delete from table source is not supported for PostgreSQL")
    String delete_from_table_source_is_not_supported();
}

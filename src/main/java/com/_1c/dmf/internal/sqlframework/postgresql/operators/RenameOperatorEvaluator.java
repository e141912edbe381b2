/*
 * Renders a rename operator as one ALTER statement whose form is chosen by object type. Tables,
 * indexes and views use ALTER <kind> old RENAME TO new. Columns use ALTER TABLE on the parent with
 * RENAME COLUMN. Any other type raises UnsupportedEvaluableException carrying the localized
 * message.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.operators.RenameOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class RenameOperatorEvaluator implements ISqlOperatorEvaluator<RenameOperator> {

    public Class<RenameOperator> evaluableType() {
        return RenameOperator.class;
    }

    @Override
    public List<String> evaluateSql(RenameOperator operator, ISqlEvaluationContext context) {
        String result;
        switch (operator.getObjectType()) {
        case TABLE:
            result = "ALTER TABLE " + context.evaluate(operator.getOldName()) + " RENAME TO "
                    + context.evaluate(operator.getNewName());
            break;
        // Only the column case uses the parent name, which is the owning table: parent t, old a
        // and new b give "ALTER TABLE t RENAME COLUMN a TO b".
        case COLUMN:
            result = "ALTER TABLE " + context.evaluate(operator.getParentName()) + " RENAME COLUMN "
                    + context.evaluate(operator.getOldName()) + " TO " + context.evaluate(operator.getNewName());
            break;
        case INDEX:
            result = "ALTER INDEX " + context.evaluate(operator.getOldName()) + " RENAME TO "
                    + context.evaluate(operator.getNewName());
            break;
        case VIEW:
            result = "ALTER VIEW " + context.evaluate(operator.getOldName()) + " RENAME TO "
                    + context.evaluate(operator.getNewName());
            break;
        // Any other object type fails the whole evaluation.
        default:
            throw new UnsupportedEvaluableException(
                    IMessagesList.Messages.object_type_not_supported(operator.getObjectType()), operator);
        }
        return ImmutableList.of(result);
    }
}

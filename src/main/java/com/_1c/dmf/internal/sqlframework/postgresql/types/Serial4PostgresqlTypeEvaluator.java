/*
 * Renders the PostgreSQL SERIAL4 type for column definitions only. Asking this evaluator for a
 * constant literal always raises an evaluation error.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.types.postgresql.Serial4PostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class Serial4PostgresqlTypeEvaluator implements ISqlTypeEvaluator<Serial4PostgresqlType> {

    public Class<Serial4PostgresqlType> evaluableType() {
        return Serial4PostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(Serial4PostgresqlType type, ISqlEvaluationContext context) {
        return "SERIAL4";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, Serial4PostgresqlType type,
            ISqlEvaluationContext context) {
        // The exception is thrown for every value, including null, so callers must never need a
        // SERIAL4 constant.
        throw new UnsupportedEvaluableException(IMessagesList.Messages.evaluation_constant_literal_not_supported(),
                type);
    }

}

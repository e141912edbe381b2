/*
 * Renders the PostgreSQL MCHAR type. The definition embeds the type's length, and a constant
 * becomes a quoted, escaped string padded with spaces to that length, then cast with ::MCHAR.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.MCharPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class MCharPostgresqlTypeEvalutator implements ISqlTypeEvaluator<MCharPostgresqlType> {

    public Class<MCharPostgresqlType> evaluableType() {
        return MCharPostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(MCharPostgresqlType type, ISqlEvaluationContext context) {
        return "MCHAR(" + type.getLength() + ")";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, MCharPostgresqlType type,
            ISqlEvaluationContext context) {
        // Passing the length makes stringLiteral pad the value, so with length 5 "ab" becomes 'ab
        // '::MCHAR and null becomes five spaces; longer strings are not cut, and a length below 1
        // disables padding.
        return PostgresqlConstantLiterals.stringLiteral(type, (value == null) ? "" : (String) value,
                type.getLength()) + "::MCHAR";
    }

}

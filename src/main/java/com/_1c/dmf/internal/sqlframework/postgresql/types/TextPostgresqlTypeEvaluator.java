/*
 * Renders the PostgreSQL TEXT type. A constant becomes a quoted, escaped string with no cast
 * suffix, built the same way as for the generic string type.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.TextPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class TextPostgresqlTypeEvaluator implements ISqlTypeEvaluator<TextPostgresqlType> {

    public Class<TextPostgresqlType> evaluableType() {
        return TextPostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(TextPostgresqlType type, ISqlEvaluationContext context) {
        return "TEXT";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, TextPostgresqlType type,
            ISqlEvaluationContext context) {
        // Null becomes ''; the string is escaped only, never padded, since the overload used
        // passes a fixed length of 0.
        return PostgresqlConstantLiterals.stringLiteral(type, (value == null) ? "" : (String) value);
    }
}

/*
 * Maps the generic string SQL type to PostgreSQL TEXT, and writes constants as quoted, escaped
 * strings with no cast suffix.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.StringSqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class StringSqlTypeEvaluator implements ISqlTypeEvaluator<StringSqlType> {

    public Class<StringSqlType> evaluableType() {
        return StringSqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(StringSqlType type, ISqlEvaluationContext context) {
        return "TEXT";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, StringSqlType type, ISqlEvaluationContext context) {
        // Null becomes '', so a null constant reads the same as an empty string. Nothing is
        // padded, because the single-argument overload passes a fixed length of 0.
        return PostgresqlConstantLiterals.stringLiteral(type, (value == null) ? "" : (String) value);
    }
}

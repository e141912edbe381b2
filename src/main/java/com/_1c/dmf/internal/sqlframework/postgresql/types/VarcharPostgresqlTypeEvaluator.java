/*
 * Renders the PostgreSQL VARCHAR type with its length. A constant becomes a quoted, escaped string
 * cast with ::VARCHAR.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.VarcharPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public final class VarcharPostgresqlTypeEvaluator implements ISqlTypeEvaluator<VarcharPostgresqlType> {

    public Class<VarcharPostgresqlType> evaluableType() {
        return VarcharPostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(VarcharPostgresqlType type, ISqlEvaluationContext context) {
        // The length is always appended, so a null length would print VARCHAR(null).
        return "VARCHAR(" + type.getLength() + ")";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, VarcharPostgresqlType type,
            ISqlEvaluationContext context) {
        // The value is not padded or cut to the type's length, and null becomes ''::VARCHAR.
        return PostgresqlConstantLiterals.stringLiteral(type, (value == null) ? "" : (String) value)
                + "::VARCHAR";
    }

}

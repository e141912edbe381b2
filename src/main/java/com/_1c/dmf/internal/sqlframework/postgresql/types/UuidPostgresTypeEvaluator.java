/*
 * Renders the PostgreSQL UUID type, writing constants as the UUID's canonical text in quotes with
 * a ::uuid cast.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.UuidPostgresType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;

import java.util.UUID;

public final class UuidPostgresTypeEvaluator implements ISqlTypeEvaluator<UuidPostgresType> {

    public Class<UuidPostgresType> evaluableType() {
        return UuidPostgresType.class;
    }

    @Override
    public String evaluateTypeDefinition(UuidPostgresType type, ISqlEvaluationContext context) {
        return "UUID";
    }

    @Override
    public String evaluateConstantLiteral(Object value, UuidPostgresType type,
            ISqlEvaluationContext context) {
        // Unlike the other evaluators, null has no default here: a null value reaches
        // data.toString() and throws NullPointerException.
        UUID data = (UUID) value;
        // UUID.toString yields the 36-character hyphenated hexadecimal form.
        return "'" + data.toString() + "'::uuid";
    }

}

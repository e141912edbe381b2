/*
 * Renders the PostgreSQL REAL type: the definition is always REAL, and a constant is written with
 * Float.toString.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.RealPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class RealPostgresqlTypeEvaluator implements ISqlTypeEvaluator<RealPostgresqlType> {

    public Class<RealPostgresqlType> evaluableType() {
        return RealPostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(RealPostgresqlType type, ISqlEvaluationContext context) {
        return "REAL";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, RealPostgresqlType type,
            ISqlEvaluationContext context) {
        // Null becomes 0.0, and 1.5f gives 1.5; from 10^7 upward Float.toString uses exponent
        // form, so 1e10f gives 1.0E10.
        return Float.toString((value == null) ? 0.0f : (float) value);
    }

}

/*
 * Renders the PostgreSQL NUMERIC type. Precision and scale go into the definition only when
 * precision is positive, and constant formatting is left to NumericUtil.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.NumericPostgresqlType;
import com._1c.dmf.sqlframework.NumericUtil;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

import java.math.BigDecimal;

public class NumericPostgresqlTypeEvaluator implements ISqlTypeEvaluator<NumericPostgresqlType> {

    public Class<NumericPostgresqlType> evaluableType() {
        return NumericPostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(NumericPostgresqlType type, ISqlEvaluationContext context) {
        // With precision 10 and scale 2 this gives NUMERIC(10, 2); a precision of 0 or less gives
        // plain NUMERIC and ignores scale.
        return "NUMERIC" + ((type.getPrecision() > 0) ? "(" + type.getPrecision() + ", " + type.getScale() + ")" : "");
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, NumericPostgresqlType type,
            ISqlEvaluationContext context) {
        // Null is passed through unchanged to NumericUtil; a value that is not a BigDecimal fails
        // the cast.
        return NumericUtil.evaluateNumericConstantLiteral((BigDecimal) value);
    }
}

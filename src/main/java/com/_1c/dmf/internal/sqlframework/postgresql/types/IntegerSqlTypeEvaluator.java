/*
 * Renders the generic integer SQL type for PostgreSQL: the column definition is always INT, and a
 * constant literal is the value's decimal text.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.IntegerSqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class IntegerSqlTypeEvaluator implements ISqlTypeEvaluator<IntegerSqlType> {

    public Class<IntegerSqlType> evaluableType() {
        return IntegerSqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(IntegerSqlType type, ISqlEvaluationContext context) {
        return "INT";
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, IntegerSqlType type,
            ISqlEvaluationContext context) {
        // Null becomes 0, so a null constant cannot be told apart from zero; the cast unboxes an
        // Integer, and any other boxed type, even Long, fails with ClassCastException.
        return Integer.toString((value == null) ? 0 : (int) value);
    }

}

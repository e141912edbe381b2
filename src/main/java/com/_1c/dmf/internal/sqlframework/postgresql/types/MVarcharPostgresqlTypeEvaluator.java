/*
 * Renders the PostgreSQL MVARCHAR type, with an optional length in the definition. A constant
 * becomes a quoted, escaped string cast with ::MVARCHAR.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.sql.types.postgresql.MVarcharPostgresqlType;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com.e1c.annotations.Nullable;

public class MVarcharPostgresqlTypeEvaluator implements ISqlTypeEvaluator<MVarcharPostgresqlType> {

    public Class<MVarcharPostgresqlType> evaluableType() {
        return MVarcharPostgresqlType.class;
    }

    @Override
    public String evaluateTypeDefinition(MVarcharPostgresqlType type, ISqlEvaluationContext context) {
        StringBuilder sb = new StringBuilder("MVARCHAR");
        // A null length gives bare MVARCHAR, while length 10 gives MVARCHAR(10).
        if (type.getLength() != null) {
            sb.append("(");
            sb.append(type.getLength());
            sb.append(")");
        }
        return sb.toString();
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, MVarcharPostgresqlType type,
            ISqlEvaluationContext context) {
        // Unlike MCHAR, the value is not padded to the type's length; null becomes ''::MVARCHAR.
        return PostgresqlConstantLiterals.stringLiteral(type, (value == null) ? "" : (String) value) + "::MVARCHAR";
    }

}

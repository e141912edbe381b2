// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.TableAlias;
import com._1c.dmf.sql.TableSource;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com.e1c.annotations.Nullable;

import java.util.List;

/**
 * Evaluates the parts of one statement, each through the evaluator of its class.
 */
public interface ISqlEvaluationContext
{
    EvaluatedSqlExpression evaluate(SqlExpression expression);

    String evaluate(SqlIdentifier identifier);

    String evaluate(TableSource tableSource);

    List<String> evaluate(SqlOperator operator);

    String evaluateTypeDefinition(SqlType type);

    String evaluateConstantLiteral(@Nullable Object value, SqlType type);

    /**
     * The name of the alias in this statement: the same each time for the same alias.
     */
    String getSqlAlias(TableAlias alias);

    /**
     * The constant given for a parameter, or {@code null} when none is.
     */
    @Nullable
    ConstantSqlExpression getParameter(SqlIdentifier name);
}

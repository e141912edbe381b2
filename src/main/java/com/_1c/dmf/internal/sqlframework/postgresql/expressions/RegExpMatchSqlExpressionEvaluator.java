/*
 * Renders a regular-expression match with PostgreSQL's case-sensitive "~" operator.
 */
package com._1c.dmf.internal.sqlframework.postgresql.expressions;

import com._1c.dmf.sql.expressions.RegExpMatchSqlExpression;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

public class RegExpMatchSqlExpressionEvaluator implements ISqlExpressionEvaluator<RegExpMatchSqlExpression> {

	@Override
    public Class<RegExpMatchSqlExpression> evaluableType() {
        return RegExpMatchSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(RegExpMatchSqlExpression expression, ISqlEvaluationContext context) {
        // The pattern is inlined as a text constant literal rather than evaluated as an
        // expression. The infix "~" result is marked as needing brackets.
        return EvaluatedSqlExpression.evaluateToBracketsNeeded(context.evaluate(expression.getExpression()).getSqlWithBracketsIfNeeded() + " ~ " + context.evaluateConstantLiteral(expression.getRegExp(), PostgresqlTypes.text()));
    }
}

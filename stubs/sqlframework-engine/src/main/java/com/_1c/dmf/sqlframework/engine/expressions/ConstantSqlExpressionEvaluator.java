// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes a constant as a literal of its type, or NULL when it has none.
 */
public class ConstantSqlExpressionEvaluator implements ISqlExpressionEvaluator<ConstantSqlExpression>
{
    @Override
    public Class<ConstantSqlExpression> evaluableType()
    {
        return ConstantSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(ConstantSqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateTo(expression.getType() == null ? "NULL"
            : context.evaluateConstantLiteral(expression.getValue(), expression.getType()));
    }
}

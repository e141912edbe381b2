// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.CountSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes COUNT(*), COUNT(x) or COUNT(DISTINCT x).
 */
public class StandardSqlCountFunctionEvaluator implements ISqlExpressionEvaluator<CountSqlExpression>
{
    @Override
    public Class<CountSqlExpression> evaluableType()
    {
        return CountSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(CountSqlExpression expression, ISqlEvaluationContext context)
    {
        if (expression.getOperand() == null)
        {
            return EvaluatedSqlExpression.evaluateTo("COUNT(*)");
        }
        return EvaluatedSqlExpression.evaluateTo("COUNT(" + (expression.isDistinct() ? "DISTINCT " : "")
            + context.evaluate(expression.getOperand()) + ")");
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.UnarySignSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes - x or + x; the space keeps a negative operand from making "--", which starts a comment.
 */
public class StandardSqlUnarySignOperatorEvaluator implements ISqlExpressionEvaluator<UnarySignSqlExpression>
{
    @Override
    public Class<UnarySignSqlExpression> evaluableType()
    {
        return UnarySignSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(UnarySignSqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateToBracketsNeeded((expression.isNegative() ? "- " : "+ ")
            + context.evaluate(expression.getOperand()).getSqlWithBracketsIfNeeded());
    }
}

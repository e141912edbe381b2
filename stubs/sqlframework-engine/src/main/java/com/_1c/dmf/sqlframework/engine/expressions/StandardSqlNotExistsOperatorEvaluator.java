// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.NotExistsSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;
import com.google.common.collect.Iterables;

/**
 * Writes NOT EXISTS (query).
 */
public class StandardSqlNotExistsOperatorEvaluator implements ISqlExpressionEvaluator<NotExistsSqlExpression>
{
    @Override
    public Class<NotExistsSqlExpression> evaluableType()
    {
        return NotExistsSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(NotExistsSqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateToBracketsNeeded(
            "NOT EXISTS (" + Iterables.getOnlyElement(context.evaluate(expression.getQuery())) + ")");
    }
}

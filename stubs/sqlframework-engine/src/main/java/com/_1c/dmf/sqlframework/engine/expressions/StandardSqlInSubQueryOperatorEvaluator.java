// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.InSubQuerySqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;
import com.google.common.collect.Iterables;

/**
 * Writes x IN (query).
 */
public class StandardSqlInSubQueryOperatorEvaluator implements ISqlExpressionEvaluator<InSubQuerySqlExpression>
{
    @Override
    public Class<InSubQuerySqlExpression> evaluableType()
    {
        return InSubQuerySqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(InSubQuerySqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateToBracketsNeeded(context.evaluate(expression.getExpression())
            .getSqlWithBracketsIfNeeded() + " IN (" + Iterables.getOnlyElement(context.evaluate(expression.getQuery())) + ")");
    }
}

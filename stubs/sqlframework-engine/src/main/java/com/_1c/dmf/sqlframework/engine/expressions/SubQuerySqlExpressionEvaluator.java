// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.SubQuerySqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;
import com.google.common.collect.Iterables;

/**
 * Writes (query), the single value it returns.
 */
public class SubQuerySqlExpressionEvaluator implements ISqlExpressionEvaluator<SubQuerySqlExpression>
{
    @Override
    public Class<SubQuerySqlExpression> evaluableType()
    {
        return SubQuerySqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(SubQuerySqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateTo("(" + Iterables.getOnlyElement(context.evaluate(expression.getQuery())) + ")");
    }
}

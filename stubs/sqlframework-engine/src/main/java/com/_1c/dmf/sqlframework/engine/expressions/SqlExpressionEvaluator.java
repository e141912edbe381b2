// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

import java8.util.function.BiFunction;

/**
 * Evaluates expressions of one class with a function.
 *
 * @param <T> the class evaluated
 */
public class SqlExpressionEvaluator<T> implements ISqlExpressionEvaluator<T>
{
    private final Class<T> type;
    private final BiFunction<T, ISqlEvaluationContext, EvaluatedSqlExpression> evaluator;

    public SqlExpressionEvaluator(Class<T> type, BiFunction<T, ISqlEvaluationContext, EvaluatedSqlExpression> evaluator)
    {
        this.type = type;
        this.evaluator = evaluator;
    }

    @Override
    public Class<T> evaluableType()
    {
        return type;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(T expression, ISqlEvaluationContext context)
    {
        return evaluator.apply(expression, context);
    }
}

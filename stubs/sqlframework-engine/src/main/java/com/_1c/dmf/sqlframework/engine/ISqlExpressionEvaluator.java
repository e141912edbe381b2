// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.common.evaluation.IEvaluator;


/**
 * Writes an expression of one class in SQL.
 *
 * @param <T> the class evaluated
 */
public interface ISqlExpressionEvaluator<T> extends IEvaluator<T>
{
    EvaluatedSqlExpression evaluateSql(T expression, ISqlEvaluationContext context);
}

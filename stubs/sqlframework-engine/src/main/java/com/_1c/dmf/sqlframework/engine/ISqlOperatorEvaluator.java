// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.common.evaluation.IEvaluator;

import java.util.List;

/**
 * Writes an operator as the statements that run it, in their order of one class in SQL.
 *
 * @param <T> the class evaluated
 */
public interface ISqlOperatorEvaluator<T> extends IEvaluator<T>
{
    List<String> evaluateSql(T operator, ISqlEvaluationContext context);
}

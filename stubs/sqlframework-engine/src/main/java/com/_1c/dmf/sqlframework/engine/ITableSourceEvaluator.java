// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.common.evaluation.IEvaluator;


/**
 * Writes a table source of one class in SQL.
 *
 * @param <T> the class evaluated
 */
public interface ITableSourceEvaluator<T> extends IEvaluator<T>
{
    String evaluateSql(T tableSource, ISqlEvaluationContext context);
}

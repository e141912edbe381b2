// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.common.evaluation;

/**
 * Turns objects of one exact class into text.
 *
 * @param <T> the class evaluated
 */
public interface IEvaluator<T>
{
    Class<T> evaluableType();
}

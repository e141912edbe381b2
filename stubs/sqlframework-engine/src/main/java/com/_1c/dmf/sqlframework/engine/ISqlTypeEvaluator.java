// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.common.evaluation.IEvaluator;
import com.e1c.annotations.Nullable;

/**
 * Writes a type of one class in SQL: its definition and its constants.
 *
 * @param <T> the class evaluated
 */
public interface ISqlTypeEvaluator<T> extends IEvaluator<T>
{
    String evaluateTypeDefinition(T type, ISqlEvaluationContext context);

    String evaluateConstantLiteral(@Nullable Object value, T type, ISqlEvaluationContext context);
}

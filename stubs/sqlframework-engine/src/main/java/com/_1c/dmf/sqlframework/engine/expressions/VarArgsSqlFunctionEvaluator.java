// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com.google.common.base.Joiner;

import java.util.List;

import java8.util.function.Function;
import java8.util.stream.StreamSupport;

/**
 * Writes a call of a function on a list of arguments taken from the expression.
 *
 * @param <T> the class evaluated
 */
public class VarArgsSqlFunctionEvaluator<T> extends SqlExpressionEvaluator<T>
{
    public VarArgsSqlFunctionEvaluator(Class<T> type, String functionName, Function<T, List<SqlExpression>> arguments)
    {
        super(type, (expression, context) -> EvaluatedSqlExpression.evaluateTo(functionName + "(" + Joiner.on(", ")
            .join(StreamSupport.stream(arguments.apply(expression)).map(context::evaluate).iterator()) + ")"));
    }
}

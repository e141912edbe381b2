// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;

import java8.util.function.Function;
import java8.util.function.Predicate;

/**
 * Writes an aggregate call, over the distinct values when the expression asks for them.
 *
 * @param <T> the class evaluated
 */
public class SqlFunctionWithDistinctEvaluator<T> extends SqlExpressionEvaluator<T>
{
    public SqlFunctionWithDistinctEvaluator(Class<T> type, String functionName, Predicate<T> distinct,
        Function<T, SqlExpression> operand)
    {
        super(type, (expression, context) -> EvaluatedSqlExpression.evaluateTo(functionName + "("
            + (distinct.test(expression) ? "DISTINCT " : "") + context.evaluate(operand.apply(expression)).getSql() + ")"));
    }
}

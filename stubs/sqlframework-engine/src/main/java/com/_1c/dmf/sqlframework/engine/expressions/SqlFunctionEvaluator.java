// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.expressions.BinarySqlExpression;
import com._1c.dmf.sql.expressions.UnarySqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.function.Function;

/**
 * Writes an expression as a call of a function on the arguments taken from it.
 *
 * @param <T> the class evaluated
 */
public class SqlFunctionEvaluator<T> extends SqlExpressionEvaluator<T>
{
    @SafeVarargs
    public SqlFunctionEvaluator(Class<T> type, String functionName, Function<T, SqlExpression>... arguments)
    {
        super(type, (expression, context) -> {
            List<String> sql = new ArrayList<>();
            for (Function<T, SqlExpression> argument : Arrays.asList(arguments))
            {
                sql.add(context.evaluate(argument.apply(expression)).getSql());
            }
            return EvaluatedSqlExpression.evaluateTo(functionName + "(" + Joiner.on(", ").join(sql) + ")");
        });
    }

    public static <T extends UnarySqlExpression> SqlFunctionEvaluator<T> unaryFunctionEvaluator(Class<T> type,
        String functionName)
    {
        return new SqlFunctionEvaluator<>(type, functionName, UnarySqlExpression::getOperand);
    }

    public static <T extends BinarySqlExpression> SqlFunctionEvaluator<T> binaryFunctionEvaluator(Class<T> type,
        String functionName)
    {
        return new SqlFunctionEvaluator<>(type, functionName, BinarySqlExpression::getLeft, BinarySqlExpression::getRight);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.SqlFunctionSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;
import com.google.common.base.Joiner;

import java8.util.stream.StreamSupport;

/**
 * Writes a call of a function by its name, which is written as it is.
 */
public class SqlFunctionSqlExpressionEvaluator implements ISqlExpressionEvaluator<SqlFunctionSqlExpression>
{
    @Override
    public Class<SqlFunctionSqlExpression> evaluableType()
    {
        return SqlFunctionSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(SqlFunctionSqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateTo(expression.getName() + "("
            + Joiner.on(", ").join(StreamSupport.stream(expression.getArguments()).map(context::evaluate).iterator()) + ")");
    }
}

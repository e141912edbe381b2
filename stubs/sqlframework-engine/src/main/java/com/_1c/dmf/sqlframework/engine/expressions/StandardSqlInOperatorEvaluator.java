// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.InSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;
import com.google.common.base.Joiner;

import java8.util.stream.StreamSupport;

/**
 * Writes x IN (values).
 */
public class StandardSqlInOperatorEvaluator implements ISqlExpressionEvaluator<InSqlExpression>
{
    @Override
    public Class<InSqlExpression> evaluableType()
    {
        return InSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(InSqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateToBracketsNeeded(context.evaluate(expression.getExpression())
            .getSqlWithBracketsIfNeeded() + " IN ("
            + Joiner.on(", ").join(StreamSupport.stream(expression.getValues()).map(context::evaluate).iterator()) + ")");
    }
}

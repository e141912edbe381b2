// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sql.expressions.ParamSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes a parameter as the constant the context holds for its name.
 */
public class ParamSqlExpressionEvaluator implements ISqlExpressionEvaluator<ParamSqlExpression>
{
    @Override
    public Class<ParamSqlExpression> evaluableType()
    {
        return ParamSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(ParamSqlExpression expression, ISqlEvaluationContext context)
    {
        ConstantSqlExpression value = context.getParameter(expression.getName());
        if (value == null)
        {
            throw new UnsupportedEvaluableException("No value for parameter " + expression.getName(), expression);
        }
        return context.evaluate(value);
    }
}

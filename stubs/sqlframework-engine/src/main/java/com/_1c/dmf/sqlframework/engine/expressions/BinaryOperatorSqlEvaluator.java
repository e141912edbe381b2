// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.expressions.BinarySqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes left operator right, bracketing an operand that needs it.
 */
public class BinaryOperatorSqlEvaluator implements ISqlExpressionEvaluator<BinarySqlExpression>
{
    private final Class<? extends BinarySqlExpression> type;
    private final String operator;

    public BinaryOperatorSqlEvaluator(Class<? extends BinarySqlExpression> type, String operator)
    {
        this.type = type;
        this.operator = operator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<BinarySqlExpression> evaluableType()
    {
        return (Class<BinarySqlExpression>)type;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(BinarySqlExpression expression, ISqlEvaluationContext context)
    {
        return EvaluatedSqlExpression.evaluateToBracketsNeeded(
            operand(expression.getLeft(), context) + " " + operator + " " + operand(expression.getRight(), context));
    }

    protected String operand(SqlExpression operand, ISqlEvaluationContext context)
    {
        return context.evaluate(operand).getSqlWithBracketsIfNeeded();
    }
}

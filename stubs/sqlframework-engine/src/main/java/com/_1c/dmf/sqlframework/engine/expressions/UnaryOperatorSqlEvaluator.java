// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.UnarySqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes an operator before or after its operand.
 */
public class UnaryOperatorSqlEvaluator implements ISqlExpressionEvaluator<UnarySqlExpression>
{
    private final Class<? extends UnarySqlExpression> type;
    private final UnaryOperatorType operatorType;
    private final String operator;

    public UnaryOperatorSqlEvaluator(Class<? extends UnarySqlExpression> type, UnaryOperatorType operatorType,
        String operator)
    {
        this.type = type;
        this.operatorType = operatorType;
        this.operator = operator;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<UnarySqlExpression> evaluableType()
    {
        return (Class<UnarySqlExpression>)type;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(UnarySqlExpression expression, ISqlEvaluationContext context)
    {
        String operand = context.evaluate(expression.getOperand()).getSqlWithBracketsIfNeeded();
        return EvaluatedSqlExpression.evaluateToBracketsNeeded(
            operatorType == UnaryOperatorType.PREFIX ? operator + " " + operand : operand + " " + operator);
    }

    /**
     * Where the operator stands.
     */
    public enum UnaryOperatorType
    {
        PREFIX, POSTFIX
    }
}

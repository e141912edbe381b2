// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.expressions.BinarySqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;

/**
 * Writes left operator right; an operand of the same class is not bracketed, as the operator is associative.
 */
public class BinaryAssociativeOperatorSqlEvaluator extends BinaryOperatorSqlEvaluator
{
    public BinaryAssociativeOperatorSqlEvaluator(Class<? extends BinarySqlExpression> type, String operator)
    {
        super(type, operator);
    }

    @Override
    protected String operand(SqlExpression operand, ISqlEvaluationContext context)
    {
        return operand.getClass() == evaluableType() ? context.evaluate(operand).getSql()
            : super.operand(operand, context);
    }
}

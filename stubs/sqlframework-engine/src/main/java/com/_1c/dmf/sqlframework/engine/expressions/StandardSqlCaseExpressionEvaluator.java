// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.expressions.CaseSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes CASE WHEN ... THEN ... [ELSE ...] END.
 */
public class StandardSqlCaseExpressionEvaluator implements ISqlExpressionEvaluator<CaseSqlExpression>
{
    @Override
    public Class<CaseSqlExpression> evaluableType()
    {
        return CaseSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(CaseSqlExpression expression, ISqlEvaluationContext context)
    {
        StringBuilder sb = new StringBuilder("CASE");
        for (CaseSqlExpression.When when : expression.getWhens())
        {
            sb.append(" WHEN ").append(context.evaluate(when.getCondition())).append(" THEN ")
                .append(context.evaluate(when.getResult()));
        }
        if (expression.getOtherwise() != null)
        {
            sb.append(" ELSE ").append(context.evaluate(expression.getOtherwise()));
        }
        return EvaluatedSqlExpression.evaluateTo(sb.append(" END").toString());
    }
}

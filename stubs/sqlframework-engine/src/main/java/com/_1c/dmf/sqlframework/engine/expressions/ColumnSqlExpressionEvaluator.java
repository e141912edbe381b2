// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine.expressions;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.expressions.ColumnSqlExpression;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;

/**
 * Writes a column as alias.name, or the bare name.
 */
public class ColumnSqlExpressionEvaluator implements ISqlExpressionEvaluator<ColumnSqlExpression>
{
    @Override
    public Class<ColumnSqlExpression> evaluableType()
    {
        return ColumnSqlExpression.class;
    }

    @Override
    public EvaluatedSqlExpression evaluateSql(ColumnSqlExpression expression, ISqlEvaluationContext context)
    {
        String name = context.evaluate(SqlIdentifier.name(expression.getColumnName()));
        return EvaluatedSqlExpression.evaluateTo(
            expression.getTableAlias() == null ? name : context.getSqlAlias(expression.getTableAlias()) + "." + name);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.TableAlias;
import com._1c.dmf.sql.TableSource;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sqlframework.IDbmsVersionProvider;
import com.e1c.annotations.Nullable;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates each part by the evaluator registered for its exact class; a part with none is refused.
 */
public class SqlEvaluationContext implements ISqlEvaluationContext
{
    private final ISqlIdentifierEvaluator identifierEvaluator;
    private final Map<SqlIdentifier, ConstantSqlExpression> paramsMap;
    private final Map<Class<?>, ISqlTypeEvaluator<?>> typeEvaluators;
    private final Map<Class<?>, ISqlOperatorEvaluator<?>> operatorEvaluators;
    private final Map<Class<?>, ITableSourceEvaluator<?>> tableSourceEvaluators;
    private final Map<Class<?>, ISqlExpressionEvaluator<?>> expressionEvaluators;
    private final Map<TableAlias, String> aliases = new IdentityHashMap<>();

    public SqlEvaluationContext(ISqlIdentifierEvaluator identifierEvaluator,
        Map<SqlIdentifier, ConstantSqlExpression> paramsMap, Map<Class<?>, ISqlTypeEvaluator<?>> typeEvaluators,
        Map<Class<?>, ISqlOperatorEvaluator<?>> operatorEvaluators,
        Map<Class<?>, ITableSourceEvaluator<?>> tableSourceEvaluators,
        Map<Class<?>, ISqlExpressionEvaluator<?>> expressionEvaluators, @Nullable IDbmsVersionProvider versionProvider)
    {
        this.identifierEvaluator = identifierEvaluator;
        this.paramsMap = paramsMap;
        this.typeEvaluators = typeEvaluators;
        this.operatorEvaluators = operatorEvaluators;
        this.tableSourceEvaluators = tableSourceEvaluators;
        this.expressionEvaluators = expressionEvaluators;
    }

    @Override
    public EvaluatedSqlExpression evaluate(SqlExpression expression)
    {
        return this.<ISqlExpressionEvaluator<Object>> find(expressionEvaluators, expression).evaluateSql(expression, this);
    }

    @Override
    public String evaluate(SqlIdentifier identifier)
    {
        return identifierEvaluator.evaluate(identifier);
    }

    @Override
    public String evaluate(TableSource tableSource)
    {
        return this.<ITableSourceEvaluator<Object>> find(tableSourceEvaluators, tableSource).evaluateSql(tableSource,
            this);
    }

    @Override
    public List<String> evaluate(SqlOperator operator)
    {
        return this.<ISqlOperatorEvaluator<Object>> find(operatorEvaluators, operator).evaluateSql(operator, this);
    }

    @Override
    public String evaluateTypeDefinition(SqlType type)
    {
        return this.<ISqlTypeEvaluator<Object>> find(typeEvaluators, type).evaluateTypeDefinition(type, this);
    }

    @Override
    public String evaluateConstantLiteral(@Nullable Object value, SqlType type)
    {
        return this.<ISqlTypeEvaluator<Object>> find(typeEvaluators, type).evaluateConstantLiteral(value, type, this);
    }

    @Override
    public String getSqlAlias(TableAlias alias)
    {
        return aliases.computeIfAbsent(alias, a -> "T" + (aliases.size() + 1));
    }

    @Override
    @Nullable
    public ConstantSqlExpression getParameter(SqlIdentifier name)
    {
        return paramsMap.get(name);
    }

    @SuppressWarnings("unchecked")
    private <E> E find(Map<Class<?>, ?> evaluators, Object evaluable)
    {
        Object evaluator = evaluators.get(evaluable.getClass());
        if (evaluator == null)
        {
            throw new UnsupportedEvaluableException("No evaluator for " + evaluable.getClass().getName(), evaluable);
        }
        return (E)evaluator;
    }
}

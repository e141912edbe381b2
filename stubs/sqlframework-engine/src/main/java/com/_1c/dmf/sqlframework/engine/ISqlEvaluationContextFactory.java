// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sqlframework.IDbmsVersionProvider;
import com.e1c.annotations.Nullable;

import java.util.Map;

/**
 * Makes the context in which one statement is evaluated.
 */
public interface ISqlEvaluationContextFactory
{
    ISqlEvaluationContext create(Map<SqlIdentifier, ConstantSqlExpression> paramsMap,
        @Nullable IDbmsVersionProvider versionProvider);
}

/*
 * Renders a declare-cursor operator as one PostgreSQL DECLARE statement. It declares a
 * forward-only (NO SCROLL) cursor WITH HOLD, which PostgreSQL keeps usable after the declaring
 * transaction commits, over the query evaluated by the context.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.DeclareCursorOperator;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

public final class DeclareCursorOperatorEvaluator implements ISqlOperatorEvaluator<DeclareCursorOperator> {

    public Class<DeclareCursorOperator> evaluableType() {
        return DeclareCursorOperator.class;
    }

    @Override
    public List<String> evaluateSql(DeclareCursorOperator operator, ISqlEvaluationContext context) {
        // The query must evaluate to exactly one statement; getOnlyElement throws otherwise.
        return ImmutableList.of("DECLARE " + context.evaluate(operator.getName()) + " NO SCROLL CURSOR WITH HOLD FOR "
                + Iterables.getOnlyElement(context.evaluate(operator.getQuery())));
    }

}

/*
 * Renders a select operator as one PostgreSQL SELECT statement, appending clauses in SQL's
 * required order: DISTINCT [ON], select list, INTO, FROM, WHERE, GROUP BY, HAVING, ORDER BY,
 * LIMIT, OFFSET. Every sub-expression is rendered through the context. The nullsFirst flag fixed
 * at construction decides null ordering in ORDER BY. appendOrderBy is public and static, so it can
 * be called without an instance.
 */
package com._1c.dmf.internal.sqlframework.postgresql.operators;

import com._1c.dmf.sql.operators.Dual;
import com._1c.dmf.sql.operators.OrderItem;
import com._1c.dmf.sql.operators.SelectOperator;
import com._1c.dmf.sql.operators.SortOrder;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SelectOperatorEvaluator implements ISqlOperatorEvaluator<SelectOperator> {
    /**
     * When true, every ORDER BY item gets an explicit NULLS clause that places nulls as the lowest
     * values. When false, PostgreSQL's default applies, where nulls sort as larger than any value.
     */
    private final boolean nullsFirst;

    public SelectOperatorEvaluator(boolean nullsFirst) {
        this.nullsFirst = nullsFirst;
    }

    public Class<SelectOperator> evaluableType() {
        return SelectOperator.class;
    }

    @Override
    public List<String> evaluateSql(SelectOperator operator, ISqlEvaluationContext context) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT "); //$NON-NLS-1$

        if (operator.isDistinct()) {
            sb.append("DISTINCT "); //$NON-NLS-1$
            // The ON list is only written when DISTINCT is set; otherwise it is ignored.
            if (!operator.getDistinctOn().isEmpty()) {
                sb.append(" ON("); //$NON-NLS-1$
                sb.append(Joiner.on(", ") //$NON-NLS-1$
                        .join(StreamSupport.stream(operator.getDistinctOn())
                                .map(context::evaluate).collect(Collectors.toList())));
                sb.append(") "); //$NON-NLS-1$
            }
        }

        // Every select item is written as "expression AS name", so each output column is always
        // explicitly aliased.
        sb.append(Joiner.on(", ").join(StreamSupport.stream(operator.getSelectList()).map(columnAssignment -> { //$NON-NLS-1$
            return context.evaluate(columnAssignment.getExpression()) + " AS " + context.evaluate(columnAssignment.getColumnName()); //$NON-NLS-1$
        }).collect(Collectors.toList())));

        if (operator.getInto() != null) {
            sb.append(" INTO "); //$NON-NLS-1$
            // A temporary target gives "INTO TEMP t".
            if (operator.getInto().isTemporary()) {
                sb.append("TEMP ");
            }
            sb.append(context.evaluate(operator.getInto().getTableName()));
        }

        // A Dual source means no FROM clause at all, which PostgreSQL accepts for selects of plain
        // expressions.
        if (!(operator.getTableSource() instanceof Dual)) {
            sb.append(" FROM "); //$NON-NLS-1$
            sb.append(context.evaluate(operator.getTableSource()));
        }

        if (operator.getWhereCondition() != null) {
            sb.append(" WHERE "); //$NON-NLS-1$
            sb.append(context.evaluate(operator.getWhereCondition()));
        }

        if (operator.getGroupBy().size() > 0) {
            sb.append(" GROUP BY "); //$NON-NLS-1$
            sb.append(Joiner.on(", ") //$NON-NLS-1$
                    .join(StreamSupport.stream(operator.getGroupBy()).map(context::evaluate)
                            .collect(Collectors.toList())));
        }
        if (operator.getHaving() != null) {
            sb.append(" HAVING "); //$NON-NLS-1$
            sb.append(context.evaluate(operator.getHaving()));
        }

        if (operator.getOrderBy().size() > 0) {
            appendOrderBy(sb, operator.getOrderBy(), nullsFirst, context);
        }
        // LIMIT precedes OFFSET, with both values appended as-is: limit 10 and skip 20 give "
        // LIMIT 10 OFFSET 20".
        if (operator.getLimit() != null) {
            sb.append(" LIMIT ").append(operator.getLimit()); //$NON-NLS-1$
        }
        if (operator.getSkip() != null) {
            sb.append(" OFFSET ").append(operator.getSkip()); //$NON-NLS-1$
        }
        return ImmutableList.of(sb.toString());
    }

    /**
     * Appends nothing for an empty list. Any sort order other than DESC, including null, is
     * treated as ascending and writes no keyword. With nullsFirst, items a ascending and b
     * descending give " ORDER BY a NULLS FIRST, b DESC NULLS LAST": the NULLS side flips with
     * direction, keeping nulls lowest in both.
     */
    public static void appendOrderBy(StringBuilder sb, final List<OrderItem> orderItems,
            final boolean nullsFirst, final ISqlEvaluationContext context) {
        if (orderItems.size() > 0) {
            sb.append(" ORDER BY "); //$NON-NLS-1$
            // NULLS FIRST | LAST

            sb.append(StreamSupport.stream(orderItems).map(orderItem -> {
                return context.evaluate(orderItem.getItem())
                        + (SortOrder.DESC.equals(orderItem.getSortOrder()) ? " DESC" //$NON-NLS-1$
                                : "") + (nullsFirst ? //$NON-NLS-1$
                                        " NULLS " + (SortOrder.DESC.equals(orderItem.getSortOrder()) ? //$NON-NLS-1$
                                                "LAST" : "FIRST")//$NON-NLS-1$
                                                : ""); //$NON-NLS-1$
            }).collect(Collectors.joining(", "))); //$NON-NLS-1$
        }
    }

}

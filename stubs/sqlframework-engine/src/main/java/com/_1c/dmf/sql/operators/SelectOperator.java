// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlQuery;
import com._1c.dmf.sql.TableSource;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * SELECT.
 */
public final class SelectOperator implements SqlQuery
{
    private final boolean distinct;
    private final List<SqlExpression> distinctOn;
    private final List<ColumnAssignment> selectList;
    @Nullable
    private final TableDescription into;
    private final TableSource tableSource;
    @Nullable
    private final SqlExpression whereCondition;
    private final List<SqlExpression> groupBy;
    @Nullable
    private final SqlExpression having;
    private final List<OrderItem> orderBy;
    @Nullable
    private final Integer limit;
    @Nullable
    private final Integer skip;

    public SelectOperator(boolean distinct, List<SqlExpression> distinctOn, List<ColumnAssignment> selectList, @Nullable TableDescription into, TableSource tableSource, @Nullable SqlExpression whereCondition, List<SqlExpression> groupBy, @Nullable SqlExpression having, List<OrderItem> orderBy, @Nullable Integer limit, @Nullable Integer skip)
    {
        this.distinct = distinct;
        this.distinctOn = ImmutableList.copyOf(distinctOn);
        this.selectList = ImmutableList.copyOf(selectList);
        this.into = into;
        this.tableSource = tableSource;
        this.whereCondition = whereCondition;
        this.groupBy = ImmutableList.copyOf(groupBy);
        this.having = having;
        this.orderBy = ImmutableList.copyOf(orderBy);
        this.limit = limit;
        this.skip = skip;
    }

    public boolean isDistinct()
    {
        return distinct;
    }

    public List<SqlExpression> getDistinctOn()
    {
        return distinctOn;
    }

    public List<ColumnAssignment> getSelectList()
    {
        return selectList;
    }

    @Nullable
    public TableDescription getInto()
    {
        return into;
    }

    public TableSource getTableSource()
    {
        return tableSource;
    }

    @Nullable
    public SqlExpression getWhereCondition()
    {
        return whereCondition;
    }

    public List<SqlExpression> getGroupBy()
    {
        return groupBy;
    }

    @Nullable
    public SqlExpression getHaving()
    {
        return having;
    }

    public List<OrderItem> getOrderBy()
    {
        return orderBy;
    }

    @Override
    @Nullable
    public Integer getLimit()
    {
        return limit;
    }

    @Override
    @Nullable
    public Integer getSkip()
    {
        return skip;
    }

    @Override
    public boolean isOrdered()
    {
        return !orderBy.isEmpty();
    }
}

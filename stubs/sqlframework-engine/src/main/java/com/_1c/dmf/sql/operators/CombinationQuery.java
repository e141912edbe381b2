// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlQuery;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Two queries combined by UNION, INTERSECT or EXCEPT, with ordering and paging of the whole.
 */
public final class CombinationQuery implements SqlQuery
{
    private final SqlQuery query1;
    private final SqlQuery query2;
    private final CombinationType combinationType;
    private final boolean all;
    private final List<OrderItem> orderBy;
    @Nullable
    private final Integer limit;
    @Nullable
    private final Integer skip;

    public CombinationQuery(SqlQuery query1, SqlQuery query2, CombinationType combinationType, boolean all, List<OrderItem> orderBy, @Nullable Integer limit, @Nullable Integer skip)
    {
        this.query1 = query1;
        this.query2 = query2;
        this.combinationType = combinationType;
        this.all = all;
        this.orderBy = ImmutableList.copyOf(orderBy);
        this.limit = limit;
        this.skip = skip;
    }

    public SqlQuery getQuery1()
    {
        return query1;
    }

    public SqlQuery getQuery2()
    {
        return query2;
    }

    public CombinationType getCombinationType()
    {
        return combinationType;
    }

    public boolean isAll()
    {
        return all;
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

    /**
     * The ways to combine two queries.
     */
    public enum CombinationType
    {
        UNION, INTERSECT, EXCEPT
    }
}

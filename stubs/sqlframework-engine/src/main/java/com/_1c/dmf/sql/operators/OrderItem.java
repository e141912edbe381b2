// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;

/**
 * An ORDER BY item.
 */
public final class OrderItem
{
    private final SqlExpression item;
    private final SortOrder sortOrder;

    public OrderItem(SqlExpression item, SortOrder sortOrder)
    {
        this.item = item;
        this.sortOrder = sortOrder;
    }

    public SqlExpression getItem()
    {
        return item;
    }

    public SortOrder getSortOrder()
    {
        return sortOrder;
    }
}

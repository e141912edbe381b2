// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

import com.e1c.annotations.Nullable;

/**
 * A statement that returns rows.
 */
public interface SqlQuery extends SqlOperator
{
    /**
     * The most rows returned, or {@code null} for no limit.
     */
    @Nullable
    Integer getLimit();

    /**
     * The rows skipped first, or {@code null} for none.
     */
    @Nullable
    Integer getSkip();

    /**
     * Whether the query has its own ORDER BY.
     */
    boolean isOrdered();
}

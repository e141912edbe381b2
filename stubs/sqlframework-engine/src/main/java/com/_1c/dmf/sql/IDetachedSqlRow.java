// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

import com.e1c.annotations.Nullable;

/**
 * A copy of some columns of one row that stays readable after its row set has moved on.
 */
public interface IDetachedSqlRow
{
    /**
     * The value of a detached column, as the JDBC driver gives it.
     */
    @Nullable
    Object getValue(SqlIdentifier column);
}

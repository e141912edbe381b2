// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

/**
 * The directions of an ORDER BY item.
 */
public enum SortOrder
{
    ASC, DESC
}

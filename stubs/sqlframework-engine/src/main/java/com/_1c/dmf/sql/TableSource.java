// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

/**
 * A source of rows in a FROM clause.
 */
public interface TableSource
{
}

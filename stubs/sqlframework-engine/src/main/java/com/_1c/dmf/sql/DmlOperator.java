// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

/**
 * A statement that changes rows and reports how many it changed.
 */
public interface DmlOperator extends SqlOperator
{
}

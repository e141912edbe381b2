// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

/**
 * A data type of the SQL model.
 */
public interface SqlType
{
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

/**
 * An expression of the SQL model.
 */
public interface SqlExpression
{
}

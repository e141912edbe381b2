// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

/**
 * The alias of one table source; each instance gets its own name in the SQL text.
 */
public final class TableAlias
{
}

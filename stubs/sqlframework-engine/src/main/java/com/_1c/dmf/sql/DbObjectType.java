// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

/**
 * The kinds of database object a statement names.
 */
public enum DbObjectType
{
    TABLE, COLUMN, INDEX, VIEW
}

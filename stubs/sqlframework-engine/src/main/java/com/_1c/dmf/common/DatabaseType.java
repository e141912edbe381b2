// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.common;

/**
 * The kinds of database server a connection talks to.
 */
public enum DatabaseType
{
    POSTGRESQL
}

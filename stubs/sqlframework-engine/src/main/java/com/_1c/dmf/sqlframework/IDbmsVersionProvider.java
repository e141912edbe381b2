// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

/**
 * Tells which version of the database server is in use.
 */
public interface IDbmsVersionProvider
{
}

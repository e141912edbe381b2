// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

/**
 * Whether a query is read through a server-side cursor: always, never, or as the connection sees fit.
 */
public enum CursorUsage
{
    YES, NO, AUTO
}

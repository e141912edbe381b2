// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.TableSource;

/**
 * The source of a select with no FROM.
 */
public final class Dual implements TableSource
{
    public Dual()
    {
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.TableSource;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Several table sources, listed with commas.
 */
public final class MultiTableSource implements TableSource
{
    private final List<TableSource> tableSources;

    public MultiTableSource(List<TableSource> tableSources)
    {
        this.tableSources = ImmutableList.copyOf(tableSources);
    }

    public List<TableSource> getTableSources()
    {
        return tableSources;
    }
}

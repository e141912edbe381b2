// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com.e1c.annotations.Nullable;

/**
 * CLOSE of one cursor, or of all of them when the name is null.
 */
public final class CloseCursorOperator implements SqlOperator
{
    @Nullable
    private final SqlIdentifier name;

    public CloseCursorOperator(@Nullable SqlIdentifier name)
    {
        this.name = name;
    }

    @Nullable
    public SqlIdentifier getName()
    {
        return name;
    }
}

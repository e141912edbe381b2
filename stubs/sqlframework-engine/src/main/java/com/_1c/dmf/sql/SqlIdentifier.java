// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

import java.util.Objects;

/**
 * The name of a table, column, index, constraint or other database object; equal when the names are.
 */
public final class SqlIdentifier
{
    private final String name;

    private SqlIdentifier(String name)
    {
        this.name = Objects.requireNonNull(name, "name must not be null");
    }

    public static SqlIdentifier name(String name)
    {
        return new SqlIdentifier(name);
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof SqlIdentifier && name.equals(((SqlIdentifier)other).name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}

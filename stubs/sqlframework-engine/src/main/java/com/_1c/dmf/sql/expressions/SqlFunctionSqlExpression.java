// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A call of a function by its name, which may be qualified.
 */
public final class SqlFunctionSqlExpression implements SqlExpression
{
    private final String name;
    private final List<SqlExpression> arguments;

    public SqlFunctionSqlExpression(String name, List<SqlExpression> arguments)
    {
        this.name = name;
        this.arguments = ImmutableList.copyOf(arguments);
    }

    public String getName()
    {
        return name;
    }

    public List<SqlExpression> getArguments()
    {
        return arguments;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A JSONB object of the arguments, taken as key and value pairs.
 */
public final class JsonbBuildObjectExpression implements SqlExpression
{
    private final List<SqlExpression> arguments;

    public JsonbBuildObjectExpression(List<SqlExpression> arguments)
    {
        this.arguments = ImmutableList.copyOf(arguments);
    }

    public List<SqlExpression> getArguments()
    {
        return arguments;
    }
}

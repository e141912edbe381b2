// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A JSONB array of the arguments.
 */
public final class JsonbBuildArrayExpression implements SqlExpression
{
    private final List<SqlExpression> arguments;

    public JsonbBuildArrayExpression(List<SqlExpression> arguments)
    {
        this.arguments = ImmutableList.copyOf(arguments);
    }

    public List<SqlExpression> getArguments()
    {
        return arguments;
    }
}

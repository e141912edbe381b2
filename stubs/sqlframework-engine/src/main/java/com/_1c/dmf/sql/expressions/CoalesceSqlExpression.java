// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The first of the arguments that is not NULL.
 */
public final class CoalesceSqlExpression implements SqlExpression
{
    private final List<SqlExpression> arguments;

    public CoalesceSqlExpression(List<SqlExpression> arguments)
    {
        this.arguments = ImmutableList.copyOf(arguments);
    }

    public List<SqlExpression> getArguments()
    {
        return arguments;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;

/**
 * A parameter, replaced by the constant given for its name.
 */
public final class ParamSqlExpression implements SqlExpression
{
    private final SqlIdentifier name;

    public ParamSqlExpression(SqlIdentifier name)
    {
        this.name = name;
    }

    public SqlIdentifier getName()
    {
        return name;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;

/**
 * A column name and the expression given to it: a select item or an update assignment.
 */
public final class ColumnAssignment
{
    private final SqlIdentifier columnName;
    private final SqlExpression expression;

    public ColumnAssignment(SqlIdentifier columnName, SqlExpression expression)
    {
        this.columnName = columnName;
        this.expression = expression;
    }

    public SqlIdentifier getColumnName()
    {
        return columnName;
    }

    public SqlExpression getExpression()
    {
        return expression;
    }
}

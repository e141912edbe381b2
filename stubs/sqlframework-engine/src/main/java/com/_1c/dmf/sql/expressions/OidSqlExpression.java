// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.TableAlias;

/**
 * The OID of the row of a table source.
 */
public final class OidSqlExpression implements SqlExpression
{
    private final TableAlias tableAlias;

    public OidSqlExpression(TableAlias tableAlias)
    {
        this.tableAlias = tableAlias;
    }

    public TableAlias getTableAlias()
    {
        return tableAlias;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sql.SqlIdentifier;

/**
 * Writes a name in SQL, refusing one the dialect cannot take.
 */
public interface ISqlIdentifierEvaluator
{
    String evaluate(SqlIdentifier name);
}

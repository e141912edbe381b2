// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;

import java.util.Set;

/**
 * Reads the tables, indexes and views of a database back.
 */
public interface IDatabaseIntrospection
{
    Set<CreateTableOperator> getTables();

    boolean tableExists(SqlIdentifier tableName);

    Set<CreateIndexOperator> getIndexes();

    Set<String> getViewNames();
}

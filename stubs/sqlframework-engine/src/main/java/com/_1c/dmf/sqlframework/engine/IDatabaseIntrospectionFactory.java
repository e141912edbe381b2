// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.ISqlConnection;

import java.sql.Connection;

import java8.util.function.Supplier;

/**
 * Makes the introspection of a data source; each supplier gives a new connection.
 */
public interface IDatabaseIntrospectionFactory
{
    IDatabaseIntrospection create(Supplier<ISqlConnection> sqlConnectionSupplier,
        Supplier<Connection> jdbcConnectionSupplier);
}

/*
 * Supplies PostgreSQL database introspection objects to the framework engine, building each one
 * from the SQL-connection supplier only.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.engine.IDatabaseIntrospectionFactory;

import java.sql.Connection;

import java8.util.function.Supplier;

/**
 * Фабрика для создания самоанализа БД PostgreSql
 */
public class PostgresqlDatabaseIntrospectionFactory implements IDatabaseIntrospectionFactory
{
    /**
     * Only the SQL-connection supplier is handed to PostgresqlDatabaseIntrospection. The JDBC
     * supplier is not used here.
     */
    @Override
    public IDatabaseIntrospection create(Supplier<ISqlConnection> sqlConnectionSupplier,
                                         Supplier<Connection> jdbcConnectionSupplier)
    {
        return new PostgresqlDatabaseIntrospection(sqlConnectionSupplier);
    }
}

package com._1c.dmf.sqlframework.postgresql;

import com._1c.dmf.sqlframework.ISqlDataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.postgresql.ds.PGSimpleDataSource;

/**
 * The test database: its JDBC data source, the server stand-in functions applied once, and plain
 * JDBC for setting up and checking what the library did.
 */
final class TestDatabase
{
    private static boolean serverFunctionsApplied;

    private TestDatabase()
    {
    }

    static PGSimpleDataSource jdbc()
    {
        PGSimpleDataSource dataSource = new PGSimpleDataSource();
        dataSource.setURL(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/test?user=postgres"));
        return dataSource;
    }

    /**
     * A data source from the library's own factory, as a program makes it.
     */
    static ISqlDataSource create()
    {
        applyServerFunctions();
        return PostgresqlDataSourceFactory.create(jdbc(), null, null);
    }

    static synchronized void applyServerFunctions()
    {
        if (!serverFunctionsApplied)
        {
            try
            {
                sql(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("server.functions", "../stubs/server-functions.sql")))));
            }
            catch (java.io.IOException e)
            {
                throw new IllegalStateException(e);
            }
            serverFunctionsApplied = true;
        }
    }

    /**
     * Runs SQL over plain JDBC.
     */
    static void sql(String sql)
    {
        try (Connection connection = jdbc().getConnection(); Statement statement = connection.createStatement())
        {
            statement.execute(sql);
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first column of each row a query returns over plain JDBC, as text.
     */
    static List<String> query(String sql)
    {
        List<String> result = new ArrayList<>();
        try (Connection connection = jdbc().getConnection(); Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(sql))
        {
            while (resultSet.next())
            {
                result.add(resultSet.getString(1));
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
        return result;
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com._1c.dmf.sql.IDetachedSqlRow;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sqlframework.SqlConnectionException;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * Makes row sets over JDBC results; a column is found by the text the identifier evaluator gives its name.
 */
public class SqlRowSetFactory implements ISqlRowSetFactory
{
    private final ISqlIdentifierEvaluator identifierEvaluator;
    private final ResultSetDataReader reader;

    public SqlRowSetFactory(ISqlIdentifierEvaluator identifierEvaluator, ResultSetDataReader reader)
    {
        this.identifierEvaluator = identifierEvaluator;
        this.reader = reader;
    }

    @Override
    public ISqlRowSet create(Statement statement, ResultSet resultSet)
    {
        return new SqlRowSet(statement, resultSet);
    }

    /**
     * Reads one value of the current row.
     */
    private interface ValueReader<T>
    {
        T read(ResultSet resultSet, int index) throws SQLException;
    }

    private final class SqlRowSet implements ISqlRowSet
    {
        private final Statement statement;
        private final ResultSet resultSet;

        SqlRowSet(Statement statement, ResultSet resultSet)
        {
            this.statement = statement;
            this.resultSet = resultSet;
        }

        @Override
        public boolean next()
        {
            try
            {
                return resultSet.next();
            }
            catch (SQLException e)
            {
                throw new SqlConnectionException(e.getMessage(), e);
            }
        }

        @Override
        public IDetachedSqlRow detachRow(List<ColumnToDetach> columnsToDetach)
        {
            Map<SqlIdentifier, Object> values = new HashMap<>();
            for (ColumnToDetach column : columnsToDetach)
            {
                values.put(column.getColumn(), read(column.getColumn(), ResultSet::getObject));
            }
            Map<SqlIdentifier, Object> copy = new HashMap<>(values);
            return column -> copy.get(column);
        }

        @Override
        public void close()
        {
            try
            {
                statement.close();
            }
            catch (SQLException e)
            {
                throw new SqlConnectionException(e.getMessage(), e);
            }
        }

        private <T> T read(SqlIdentifier column, ValueReader<T> valueReader)
        {
            try
            {
                return valueReader.read(resultSet, resultSet.findColumn(identifierEvaluator.evaluate(column)));
            }
            catch (SQLException e)
            {
                throw new SqlConnectionException(e.getMessage(), e);
            }
        }

        private <T> T read(int columnIndex, ValueReader<T> valueReader)
        {
            try
            {
                return valueReader.read(resultSet, columnIndex);
            }
            catch (SQLException e)
            {
                throw new SqlConnectionException(e.getMessage(), e);
            }
        }

        @Override
        public Boolean getBoolean(SqlIdentifier column)
        {
            return read(column, reader::getBoolean);
        }

        @Override
        public BigDecimal getBigDecimal(SqlIdentifier column)
        {
            return read(column, reader::getBigDecimal);
        }

        @Override
        public byte[] getBytes(SqlIdentifier column)
        {
            return read(column, reader::getBytes);
        }

        @Override
        public LocalDate getLocalDate(SqlIdentifier column)
        {
            return read(column, reader::getLocalDate);
        }

        @Override
        public LocalTime getLocalTime(SqlIdentifier column)
        {
            return read(column, reader::getLocalTime);
        }

        @Override
        public LocalDateTime getLocalDateTime(SqlIdentifier column)
        {
            return read(column, reader::getLocalDateTime);
        }

        @Override
        public Instant getInstant(SqlIdentifier column)
        {
            return read(column, reader::getInstant);
        }

        @Override
        public Integer getInteger(SqlIdentifier column)
        {
            return read(column, reader::getInteger);
        }

        @Override
        public Long getLong(SqlIdentifier column)
        {
            return read(column, reader::getLong);
        }

        @Override
        public Short getShort(SqlIdentifier column)
        {
            return read(column, reader::getShort);
        }

        @Override
        public Double getDouble(SqlIdentifier column)
        {
            return read(column, reader::getDouble);
        }

        @Override
        public Float getFloat(SqlIdentifier column)
        {
            return read(column, reader::getFloat);
        }

        @Override
        public String getString(SqlIdentifier column)
        {
            return read(column, reader::getString);
        }

        @Override
        public <T> T getObject(SqlIdentifier column, Class<T> clazz)
        {
            return read(column, (resultSet, index) -> reader.getObject(resultSet, index, clazz));
        }

        @Override
        public Boolean getBoolean(int columnIndex)
        {
            return read(columnIndex, reader::getBoolean);
        }

        @Override
        public BigDecimal getBigDecimal(int columnIndex)
        {
            return read(columnIndex, reader::getBigDecimal);
        }

        @Override
        public byte[] getBytes(int columnIndex)
        {
            return read(columnIndex, reader::getBytes);
        }

        @Override
        public LocalDate getLocalDate(int columnIndex)
        {
            return read(columnIndex, reader::getLocalDate);
        }

        @Override
        public LocalTime getLocalTime(int columnIndex)
        {
            return read(columnIndex, reader::getLocalTime);
        }

        @Override
        public LocalDateTime getLocalDateTime(int columnIndex)
        {
            return read(columnIndex, reader::getLocalDateTime);
        }

        @Override
        public Instant getInstant(int columnIndex)
        {
            return read(columnIndex, reader::getInstant);
        }

        @Override
        public Integer getInteger(int columnIndex)
        {
            return read(columnIndex, reader::getInteger);
        }

        @Override
        public Long getLong(int columnIndex)
        {
            return read(columnIndex, reader::getLong);
        }

        @Override
        public Short getShort(int columnIndex)
        {
            return read(columnIndex, reader::getShort);
        }

        @Override
        public Double getDouble(int columnIndex)
        {
            return read(columnIndex, reader::getDouble);
        }

        @Override
        public Float getFloat(int columnIndex)
        {
            return read(columnIndex, reader::getFloat);
        }

        @Override
        public String getString(int columnIndex)
        {
            return read(columnIndex, reader::getString);
        }

        @Override
        public <T> T getObject(int columnIndex, Class<T> clazz)
        {
            return read(columnIndex, (resultSet, index) -> reader.getObject(resultSet, index, clazz));
        }
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

import com.e1c.annotations.Nullable;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * Reads the values of a JDBC result as the row types; SQL NULL reads as {@code null}.
 */
public class ResultSetDataReader
{
    @Nullable
    public Boolean getBoolean(ResultSet resultSet, int index) throws SQLException
    {
        boolean value = resultSet.getBoolean(index);
        return resultSet.wasNull() ? null : value;
    }

    @Nullable
    public BigDecimal getBigDecimal(ResultSet resultSet, int index) throws SQLException
    {
        return resultSet.getBigDecimal(index);
    }

    @Nullable
    public byte[] getBytes(ResultSet resultSet, int index) throws SQLException
    {
        return resultSet.getBytes(index);
    }

    @Nullable
    public LocalDate getLocalDate(ResultSet resultSet, int index) throws SQLException
    {
        java.time.LocalDate value = resultSet.getObject(index, java.time.LocalDate.class);
        return value == null ? null : LocalDate.ofEpochDay(value.toEpochDay());
    }

    @Nullable
    public LocalTime getLocalTime(ResultSet resultSet, int index) throws SQLException
    {
        java.time.LocalTime value = resultSet.getObject(index, java.time.LocalTime.class);
        return value == null ? null : LocalTime.ofNanoOfDay(value.toNanoOfDay());
    }

    /**
     * A TIMESTAMPTZ value reads as its wall-clock time in the session's zone, which the driver sets to
     * the JVM's.
     */
    @Nullable
    public LocalDateTime getLocalDateTime(ResultSet resultSet, int index) throws SQLException
    {
        if ("timestamptz".equals(resultSet.getMetaData().getColumnTypeName(index)))
        {
            Timestamp value = resultSet.getTimestamp(index);
            return value == null ? null : DateTimeUtils.toLocalDateTime(value);
        }
        java.time.LocalDateTime value = resultSet.getObject(index, java.time.LocalDateTime.class);
        return value == null ? null
            : LocalDateTime.of(LocalDate.ofEpochDay(value.toLocalDate().toEpochDay()),
                LocalTime.ofNanoOfDay(value.toLocalTime().toNanoOfDay()));
    }

    @Nullable
    public Instant getInstant(ResultSet resultSet, int index) throws SQLException
    {
        Timestamp value = resultSet.getTimestamp(index);
        return value == null ? null : DateTimeUtils.toInstant(value);
    }

    @Nullable
    public Integer getInteger(ResultSet resultSet, int index) throws SQLException
    {
        int value = resultSet.getInt(index);
        return resultSet.wasNull() ? null : value;
    }

    @Nullable
    public Long getLong(ResultSet resultSet, int index) throws SQLException
    {
        long value = resultSet.getLong(index);
        return resultSet.wasNull() ? null : value;
    }

    @Nullable
    public Short getShort(ResultSet resultSet, int index) throws SQLException
    {
        short value = resultSet.getShort(index);
        return resultSet.wasNull() ? null : value;
    }

    @Nullable
    public Double getDouble(ResultSet resultSet, int index) throws SQLException
    {
        double value = resultSet.getDouble(index);
        return resultSet.wasNull() ? null : value;
    }

    @Nullable
    public Float getFloat(ResultSet resultSet, int index) throws SQLException
    {
        float value = resultSet.getFloat(index);
        return resultSet.wasNull() ? null : value;
    }

    @Nullable
    public String getString(ResultSet resultSet, int index) throws SQLException
    {
        return resultSet.getString(index);
    }

    /**
     * The value as the JDBC driver converts it to the class.
     */
    @Nullable
    public <T> T getObject(ResultSet resultSet, int index, Class<T> clazz) throws SQLException
    {
        return resultSet.getObject(index, clazz);
    }
}

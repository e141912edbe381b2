package com._1c.dmf.internal.sqlframework.postgresql;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.UUID;

import org.postgresql.copy.CopyIn;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.temporal.ChronoField;

/**
 * Сериализатор данных в формат PostgreSQL для COPY BINARY операция
 */
public class PostgresqlCopyDataWriter
{
    /**
     * Fixed 11 byte signature required at the start of PostgreSQL binary COPY data.
     */
    private static final byte[] HEADER =
        getStringAsciiBytes("PGCOPY\n\377\r\n\0"); //$NON-NLS-1$

    private static final int BUFFER_SIZE = 8192;

    /**
     * PostgreSQL binary dates and timestamps count from 2000-01-01. The differences are negative:
     * 10957 days, or 946684800 seconds.
     */
    private static final long JAVA_EPOCH_DAYS =
        LocalDate.of(1970, 1, 1).toEpochDay();

    private static final long POSTGRESQL_EPOCH_DAYS =
        LocalDate.of(2000, 1, 1).toEpochDay();

    private static final long JAVA_POSTGRESQL_EPOCH_DAYS_DIFFERENCE =
        JAVA_EPOCH_DAYS - POSTGRESQL_EPOCH_DAYS;

    private static final long JAVA_EPOCH_SECONDS =
        toEpochSecondUTC(LocalDateTime.of(1970, 1, 1, 0, 0, 0));

    private static final long POSTGRESQL_EPOCH_SECONDS =
        toEpochSecondUTC(LocalDateTime.of(2000, 1, 1, 0, 0, 0));

    private static final long JAVA_POSTGRESQL_EPOCH_SECONDS_DIFFERENCE =
        JAVA_EPOCH_SECONDS - POSTGRESQL_EPOCH_SECONDS;

    private static final int MICROSECONDS_IN_SECOND = 1_000_000;

    private final PostgresqlCopyBigDecimalWriter bigDecimalWriter = new PostgresqlCopyBigDecimalWriter(this);

    /**
     * ByteBuffer defaults to big-endian, which is the network byte order the COPY binary format
     * needs.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);

    private final CopyIn copyIn;

    /**
     * Конструктор
     *
     * @param copyIn копирование средство
     */
    public PostgresqlCopyDataWriter(CopyIn copyIn)
    {
        Preconditions.checkNotNull(copyIn);
        this.copyIn = copyIn;
    }

    /**
     * Сериализует заголовочки в PostgreSQL Binary формате
     *
     * @throws SQLException при ошибке записи
     */
    public void writeHeader() throws SQLException
    {
        putByteArray(HEADER);
        putInt(0); // Flags (fixed)
        putInt(0); // Header extension area length
    }

    /**
     * Записывает хедерок для кортежа с заданным количеством колонок
     *
     * @param fieldsCount количество колонок в кортеже
     * @throws SQLException при ошибке записи
     */
    public void writeTupleHeader(short fieldsCount) throws SQLException
    {
        putShort(fieldsCount);
    }

    /**
     * Записывает {@code null} значение
     *
     * @throws SQLException при ошибке записи
     */
    public void writeNull() throws SQLException
    {
        // A field length of -1 marks SQL NULL, and no data bytes follow.
        putInt(-1);
    }

    /**
     * Сериализует 16-ти битное целое число с учетом формата PostgreSQL
     *
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeShort(short value) throws SQLException
    {
        putInt(Short.BYTES);
        putShort(value);
    }

    /**
     * Сериализует 32-х битное целое число с учетом формата PostgreSQL
     *
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeInt(int value) throws SQLException
    {
        putInt(Integer.BYTES);
        putInt(value);
    }

    /**
     * Сериализует 64-х битное целое число с учетом формата PostgreSQL
     *
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeLong(long value) throws SQLException
    {
        putInt(Long.BYTES);
        putLong(value);
    }

    /**
     * Сериализует произвольную последовательность байт
     *
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeByteArray(byte[] value) throws SQLException
    {
        putInt(value.length);
        putByteArray(value);
    }

    /**
     * Сериализует строку в PostgreSQL {@code text} формате, кодируя ее при помощи UTF-8
     *
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeString(String value) throws SQLException
    {
        byte[] utf8Bytes = value.getBytes(StandardCharsets.UTF_8);
        putInt(utf8Bytes.length);
        putByteArray(utf8Bytes);
    }

    /**
     * Сериализует {@code boolean} значение
     *
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeBoolean(boolean value) throws SQLException
    {
        putInt(1);
        if (value)
        {
            putByte((byte)1);
        }
        else
        {
            putByte((byte)0);
        }
    }

    /**
     * Сериализует UUID в PostgreSQL {@code uuid} формате
     *
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeUuid(UUID value) throws SQLException
    {
        putInt(Long.BYTES * 2);
        putLong(value.getMostSignificantBits());
        putLong(value.getLeastSignificantBits());
    }

    /**
     * Сериализует {@code LocalDate} значение
     *
     * @param value значение даты
     * @throws SQLException при ошибке записи
     */
    public void writeLocalDate(LocalDate value) throws SQLException
    {
        long days = value.toEpochDay() + JAVA_POSTGRESQL_EPOCH_DAYS_DIFFERENCE;

        putInt(Integer.BYTES);
        // Narrowed to int because PostgreSQL date is a 4 byte day count; dates more than about 5.8
        // million years from 2000 would wrap.
        putInt((int)days);
    }

    /**
     * Сериализует {@code LocalTime} значение
     *
     * @param value значение времени
     * @throws SQLException при ошибке записи
     */
    public void writeLocalTime(LocalTime value) throws SQLException
    {
        // PostgreSQL time is microseconds since midnight, so any sub-microsecond part is
        // truncated.
        long microseconds = value.toNanoOfDay() / 1000;

        putInt(Long.BYTES);
        putLong(microseconds);
    }

    /**
     * Сериализует {@code LocalDateTime} значение
     *
     * @param value значение времени
     * @throws SQLException при ошибке записи
     */
    public void writeLocalDateTime(LocalDateTime value) throws SQLException
    {
        // The LocalDateTime is taken as UTC wall time with no zone conversion, and the result is
        // microseconds since 2000-01-01.
        long seconds = toEpochSecondUTC(value) + JAVA_POSTGRESQL_EPOCH_SECONDS_DIFFERENCE;
        long microseconds = seconds * MICROSECONDS_IN_SECOND
            + value.toLocalTime().get(ChronoField.MICRO_OF_SECOND);

        putInt(Long.BYTES);
        putLong(microseconds);
    }

    /**
     * Сериализует {@code BigDecimal} в PostgreSQL {@code numeric} формате
     *
     * @see PostgresqlCopyBigDecimalWriter
     * @param value значение
     * @throws SQLException при ошибке записи
     */
    public void writeBigDecimal(BigDecimal value) throws SQLException
    {
        bigDecimalWriter.writeBigDecimal(value);
    }

    /**
     * Сериализует завершающую метку
     *
     * @throws SQLException при ошибке записи
     */
    public void writeTrailer() throws SQLException
    {
        // A field count of -1 ends the data stream. Callers must still call flush afterwards, or
        // the buffered bytes are never sent.
        putShort((short)-1);
    }

    /**
     * Сбрасывает данные из внутреннего буфера
     *
     * @throws SQLException в случае ошибки записи
     */
    public void flush() throws SQLException
    {
        // Nothing reaches the server until the buffer fills or this method is called.
        if (buffer.position() > 0)
        {
            copyIn.writeToCopy(buffer.array(), 0, buffer.position());
            buffer.clear();
        }
    }

    void putByte(byte value) throws SQLException
    {
        // Each primitive put flushes first when it would not fit, so values never straddle a
        // flush.
        if (buffer.remaining() < Byte.BYTES)
        {
            flush();
        }

        buffer.put(value);
    }

    void putShort(short value) throws SQLException
    {
        if (buffer.remaining() < Short.BYTES)
        {
            flush();
        }

        buffer.putShort(value);
    }

    void putInt(int value) throws SQLException
    {
        if (buffer.remaining() < Integer.BYTES)
        {
            flush();
        }

        buffer.putInt(value);
    }

    void putLong(long value) throws SQLException
    {
        if (buffer.remaining() < Long.BYTES)
        {
            flush();
        }

        buffer.putLong(value);
    }

    void putByteArray(byte[] value) throws SQLException
    {
        int valueOffset = 0;
        int valueRemaining = value.length;
        while (valueRemaining > 0)
        {
            if (buffer.remaining() == 0)
            {
                flush();

                // After flushing, any remainder at least as large as the whole 8192 byte buffer
                // goes straight to CopyIn instead of being copied in chunks.
                if (valueRemaining >= buffer.capacity())
                {
                    // Если буфер слышком маленький, то пишем напрямую
                    copyIn.writeToCopy(value, valueOffset, valueRemaining);
                    return;
                }
            }

            int length = Math.min(valueRemaining, buffer.remaining());
            buffer.put(value, valueOffset, length);
            valueOffset += length;
            valueRemaining -= length;
        }
    }

    /**
     * Конвертирует строку в массив байтов, где ASCII символы заняты одним байтом. Не безопасно для
     * общего случая
     *
     * @param value конвертируемая строка
     * @return массив байтов
     */
    private static byte[] getStringAsciiBytes(String value)
    {
        byte[] result = new byte[value.length()];
        for (int i = 0; i < value.length(); i++)
        {
            // Only characters below 256 are allowed, so each char maps to exactly one byte; this
            // covers the 0xFF byte in the header.
            Preconditions.checkState((value.charAt(i) & 0xFF00) == 0);
            result[i] = (byte)value.charAt(i);
        }

        return result;
    }

    private static long toEpochSecondUTC(LocalDateTime value)
    {
        long epochDay = value.toLocalDate().toEpochDay();
        // Equivalent to toEpochSecond at ZoneOffset.UTC: days times 86400 plus seconds of day.
        return epochDay * 86_400 + value.toLocalTime().toSecondOfDay();
    }

}

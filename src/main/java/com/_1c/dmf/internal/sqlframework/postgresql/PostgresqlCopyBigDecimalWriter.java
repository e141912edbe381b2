/*
 * Encodes a BigDecimal in PostgreSQL's binary numeric layout and writes it through the owning
 * PostgresqlCopyDataWriter. The absolute unscaled value is split into base-10000 digits, least
 * significant first, in a reusable array. Values whose unscaled part fits a long take a primitive
 * path, and larger ones take a BigInteger path with the same steps. First, the scale is aligned to
 * 4-decimal-digit groups so that digit boundaries meet the decimal point. writeNumeric then emits
 * the length, the header words and the digits, most significant first. The digits array is shared
 * instance state, so one instance cannot encode two values at the same time.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Класс, отвечающий за сериализацию BigDecimal значений для последующей загрузки с помощью
 * механизма COPY BINARY
 *
 * @see PostgresqlCopyDataWriter#writeBigDecimal(BigDecimal)
 */
class PostgresqlCopyBigDecimalWriter
{
    /**
     * The two bounds are symmetric. Long.MIN_VALUE is left out, so negating a value in
     * writeLongAsNumeric cannot overflow.
     */
    private static final BigInteger MAX_BIG_INTEGER_FITS_LONG =
        BigInteger.valueOf(Long.MAX_VALUE); // 9223372036854775807

    private static final BigInteger MIN_BIG_INTEGER_FITS_LONG =
        BigInteger.valueOf(-Long.MAX_VALUE); // -9223372036854775807

    /**
     * Each encoded digit holds 0..9999, which is four decimal digits.
     */
    private static final short N_BASE = 10000;

    private static final BigInteger N_BASE_BIG_INTEGER = BigInteger.valueOf(N_BASE);

    /**
     * Количество знаков одной цифры в базе N_BASE
     */
    private static final int DECIMAL_DIGITS_PER_N_BASE_DIGIT = 4;

    /**
     * These are the sign words of the numeric header. NUMERIC_NEG is chosen only when the unscaled
     * value is negative.
     */
    private static final short NUMERIC_POS = 0x0000;

    private static final short NUMERIC_NEG = 0x4000;

    private static final BigInteger FACTOR_10 = BigInteger.TEN;

    private static final BigInteger FACTOR_100 = BigInteger.valueOf(100);

    private static final BigInteger FACTOR_1000 = BigInteger.valueOf(1000);

    /**
     * A scratch buffer reused across calls, with index 0 as the least significant digit. setDigit
     * grows it and nothing shrinks it.
     */
    private short[] digits = new short[10];

    private final PostgresqlCopyDataWriter dataWriter;

    PostgresqlCopyBigDecimalWriter(PostgresqlCopyDataWriter dataWriter)
    {
        this.dataWriter = dataWriter;
    }

    /**
     * Сериализует {@code BigDecimal} значение в {@code numeric} формате PostgreSQL
     *
     * @param value значение
     * @throws SQLException в случае ошибки
     */
    void writeBigDecimal(BigDecimal value) throws SQLException
    {
        BigInteger unscaledValue = value.unscaledValue();
        // Zero is written as zero digits with weight 0 and display scale 0, whatever its scale. So
        // 0.00 loses its scale.
        if (unscaledValue.signum() == 0)
        {
            writeLongAsNumeric(0L, 0, 0);
            return;
        }

        // Both fast paths pass the original scale and sign to the long-based encoder.
        if (unscaledValue.signum() > 0 && unscaledValue.compareTo(MAX_BIG_INTEGER_FITS_LONG) <= 0)
        {
            writeLongAsNumeric(unscaledValue.longValueExact(), value.scale(),
                unscaledValue.signum());
            return;
        }

        if (unscaledValue.signum() < 0 && unscaledValue.compareTo(MIN_BIG_INTEGER_FITS_LONG) >= 0)
        {
            writeLongAsNumeric(unscaledValue.longValueExact(), value.scale(),
                unscaledValue.signum());
            return;
        }

        // The general path works on the magnitude, and the sign is applied only in the header.
        int scale = value.scale();
        BigInteger current;
        if (unscaledValue.signum() < 0)
        {
            current = unscaledValue.negate();
        }
        else
        {
            current = unscaledValue;
        }

        int digitsCount = 0;
        int fractionPartDigitsCount = 0;
        if (scale > 0)
        {
            fractionPartDigitsCount = scale / DECIMAL_DIGITS_PER_N_BASE_DIGIT;

            int unfittedFractionalPartDigits = scale % DECIMAL_DIGITS_PER_N_BASE_DIGIT;
            // A scale that is not a multiple of 4 pads the lowest fractional digit. For example,
            // 1.5 has unscaled value 15 and scale 1: divisor 10, multiplier 1000. This gives
            // digit0 = 5 * 1000 = 5000, and the loop then gives digit1 = 1.
            if (unfittedFractionalPartDigits > 0)
            {
                fractionPartDigitsCount++;

                BigInteger divisor = getDigitsFactorBigInteger(unfittedFractionalPartDigits);
                BigInteger multiplier =
                    getDigitsNBaseComplementFactorBigInteger(unfittedFractionalPartDigits);

                current =
                    computeAndSetNextDigitWithMultiplier(current, divisor, multiplier,
                        digitsCount++);
            }
        }
        else if (scale < 0)
        {
            // A negative scale adds whole zero digits, and then the leftover decimal positions are
            // shifted into the next digit. For example, 12E+5 has scale -5. This gives one zero
            // digit, then 12 % 1000 * 10 = 120. The stored value is 120 * 10000 + 0.
            int extraDigitsCount = -scale / DECIMAL_DIGITS_PER_N_BASE_DIGIT;
            for (int i = 0; i < extraDigitsCount; i++)
            {
                setDigit(digitsCount++, (short)0);
            }

            int unfittedExtraDigits = -scale % DECIMAL_DIGITS_PER_N_BASE_DIGIT;
            if (unfittedExtraDigits > 0)
            {
                BigInteger divisor = getDigitsNBaseComplementFactorBigInteger(unfittedExtraDigits);
                BigInteger multiplier = getDigitsFactorBigInteger(unfittedExtraDigits);

                current =
                    computeAndSetNextDigitWithMultiplier(current, divisor, multiplier,
                        digitsCount++);
            }
        }

        // The remaining magnitude is whole base-10000 digits, peeled off from the low end by
        // repeated division.
        while (current.signum() != 0)
        {
            BigInteger[] quotientAndRemainder = current.divideAndRemainder(N_BASE_BIG_INTEGER);

            setDigit(digitsCount++, quotientAndRemainder[1].shortValueExact());

            current = quotientAndRemainder[0];
        }

        // The original scale is passed on, and writeNumeric turns a negative one into display
        // scale 0.
        writeNumeric(digitsCount, fractionPartDigitsCount, value.scale(), unscaledValue.signum());
    }

    /**
     * Splits off the low decimal digits given by the divisor and scales them up to fill a whole
     * base-10000 digit. The product stays below 10000, so shortValueExact succeeds.
     */
    private BigInteger computeAndSetNextDigitWithMultiplier(BigInteger current, BigInteger divisor,
        BigInteger multiplier, int index)
    {
        BigInteger[] quotientAndRemainder = current.divideAndRemainder(divisor);

        setDigit(index, quotientAndRemainder[1].multiply(multiplier).shortValueExact());
        return quotientAndRemainder[0];
    }

    /**
     * Returns 10^n. Callers pass only scale % 4, which is 1..3 at these call sites, so the default
     * branch is not reached.
     */
    private BigInteger getDigitsFactorBigInteger(int decimalDigits)
    {
        switch (decimalDigits)
        {
        case 1:
            return FACTOR_10;
        case 2:
            return FACTOR_100;
        case 3:
            return FACTOR_1000;
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * Returns 10^(4-n), the factor that lifts n decimal digits to the top of a base-10000 digit.
     */
    private BigInteger getDigitsNBaseComplementFactorBigInteger(int digits)
    {
        switch (digits)
        {
        case 1:
            return FACTOR_1000;
        case 2:
            return FACTOR_100;
        case 3:
            return FACTOR_10;
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * Упакованная версия {@code writeBigDecimal}, для случая когда {@code BigDecimal} укладывается
     * в {@code long} величину
     *
     * @param value значение
     * @param scale {@code scale} значения
     * @param unscaledSignNum {@code sign(value)}
     * @throws SQLException при ошибке записи
     */
    private void writeLongAsNumeric(long value, int scale, int unscaledSignNum) throws SQLException
    {
        // Negating is free of overflow, because the fast-path bounds exclude Long.MIN_VALUE.
        long current;
        if (value < 0)
        {
            current = -value;
        }
        else
        {
            current = value;
        }

        int digitsCount = 0;
        int fractionPartDigitsCount = 0;
        if (scale > 0)
        {
            fractionPartDigitsCount = scale / DECIMAL_DIGITS_PER_N_BASE_DIGIT;

            int unfittedFractionalPartDigits = scale % DECIMAL_DIGITS_PER_N_BASE_DIGIT;
            if (unfittedFractionalPartDigits > 0)
            {
                fractionPartDigitsCount++;

                int divisor = getDigitsFactor(unfittedFractionalPartDigits);
                int multiplier = getDigitsNBaseComplementFactor(unfittedFractionalPartDigits);
                current =
                    computeAndSetNextDigitWithMultiplier(current, divisor, multiplier,
                        digitsCount++);
            }
        }
        else if (scale < 0)
        {
            int extraDigitsCount = -scale / DECIMAL_DIGITS_PER_N_BASE_DIGIT;
            for (int i = 0; i < extraDigitsCount; i++)
            {
                setDigit(digitsCount++, (short)0);
            }

            int unfittedExtraDigits = -scale % DECIMAL_DIGITS_PER_N_BASE_DIGIT;
            if (unfittedExtraDigits > 0)
            {
                int divisor = getDigitsNBaseComplementFactor(unfittedExtraDigits);
                int multiplier = getDigitsFactor(unfittedExtraDigits);

                current =
                    computeAndSetNextDigitWithMultiplier(current, divisor, multiplier,
                        digitsCount++);
            }
        }

        // The same digit extraction as the BigInteger path, done with primitive division.
        while (current != 0)
        {
            setDigit(digitsCount++, (short)(current % N_BASE));

            current /= N_BASE;
        }

        writeNumeric(digitsCount, fractionPartDigitsCount, scale, unscaledSignNum);
    }

    /**
     * The remainder is below 10^n and the multiplier is 10^(4-n), so the cast to short cannot lose
     * value.
     */
    private long computeAndSetNextDigitWithMultiplier(long current, int divisor, int multiplier,
        int index)
    {
        setDigit(index, (short)(current % divisor * multiplier));
        return current / divisor;
    }

    private int getDigitsFactor(int decimalDigits)
    {
        switch (decimalDigits)
        {
        case 1:
            return 10;
        case 2:
            return 100;
        case 3:
            return 1000;
        default:
            throw new IllegalStateException();
        }
    }

    private int getDigitsNBaseComplementFactor(int digits)
    {
        switch (digits)
        {
        case 1:
            return 1000;
        case 2:
            return 100;
        case 3:
            return 10;
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * Записывает {@code numeric} значение в буфер
     *
     * @param digitsCount количество цифр
     * @param fractionPartDigitsCount количество цифр дробной части
     * @param scale scale
     * @param unscaledValueSignum sign(unscaledValue)
     * @throws SQLException при ошибке записи
     */
    private void writeNumeric(int digitsCount, int fractionPartDigitsCount, int scale,
        int unscaledValueSignum) throws SQLException
    {
        // Проверяем, что записываемые значения не будут вне допустимых
        // PostgreSQL границ
        Preconditions.checkArgument(digitsCount <= Short.MAX_VALUE);
        // The scale must fit the signed 16-bit header field, otherwise IllegalArgumentException is
        // thrown before anything is written.
        Preconditions.checkArgument(scale <= Short.MAX_VALUE && scale >= Short.MIN_VALUE);

        final short sign;
        if (unscaledValueSignum < 0)
        {
            sign = NUMERIC_NEG;
        }
        else
        {
            sign = NUMERIC_POS;
        }

        final short weight;
        if (digitsCount == 0)
        {
            weight = 0;
        }
        else
        {
            // The weight is the base-10000 position of the most significant digit relative to the
            // decimal point. For 1.5 it is 2 - 1 - 1 = 0. For 12E+5 it is 2 - 1 - 0 = 1.
            weight = (short)(digitsCount - 1 - fractionPartDigitsCount);
        }

        final short dScale;
        if (scale >= 0)
        {
            dScale = (short)scale;
        }
        else
        {
            // A negative scale has its trailing zeros already present as zero digits, so no
            // fractional display digits are declared.
            dScale = 0;
        }

        // The field length prefix counts four header shorts (8 bytes) plus 2 bytes per digit.
        dataWriter.putInt(8 + digitsCount * Short.BYTES);
        dataWriter.putShort((short)digitsCount);
        dataWriter.putShort(weight);
        dataWriter.putShort(sign);
        dataWriter.putShort(dScale);

        // The digits are stored least significant first and emitted in reverse, giving most
        // significant first.
        for (int digitIndex = digitsCount - 1; digitIndex >= 0; digitIndex--)
        {
            Preconditions.checkState(digits[digitIndex] >= 0 && digits[digitIndex] < N_BASE);
            dataWriter.putShort(digits[digitIndex]);
        }
    }

    /**
     * Grows the array by doubling when the index reaches its length. Callers fill indices in order
     * from 0, so one growth step per call is always enough.
     */
    private void setDigit(int index, short value)
    {
        if (index == digits.length)
        {
            digits = Arrays.copyOf(digits, digits.length * 2);
        }

        digits[index] = value;
    }

}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework;

import com.e1c.annotations.Nullable;

import java.math.BigDecimal;

/**
 * Writes numbers as SQL literals.
 */
public final class NumericUtil
{
    private NumericUtil()
    {
    }

    /**
     * The number in plain decimal notation, with no exponent; {@code null} gives 0.
     */
    public static String evaluateNumericConstantLiteral(@Nullable BigDecimal value)
    {
        return value == null ? "0" : value.toPlainString();
    }
}

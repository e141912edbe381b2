/*
 * Builds single-quoted PostgreSQL string literals for the string type evaluators. It optionally
 * right-pads the text with spaces, escapes it through the PostgreSQL JDBC driver, and turns driver
 * failures into evaluation errors that name the SQL type.
 */
package com._1c.dmf.internal.sqlframework.postgresql.types;

import com._1c.dmf.common.evaluation.UnsupportedEvaluableException;
import com._1c.dmf.sql.SqlType;
import com.google.common.base.Strings;

import java.sql.SQLException;

import org.postgresql.core.Utils;

/**
 * Вспомогательные методы для генерации литералов Postgres.
 */
public final class PostgresqlConstantLiterals {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private PostgresqlConstantLiterals() {

    }

    /**
     * Сгенерировать литерал для строки символов.
     * <p>
     * Служебные символы в строке (такие как <code>\</code>) игнорируются.
     *
     * @param type тип литерала
     * @param str строка символов
     * @return сгенерированный литерал вида <code>'&lt;str&gt;'</code>
     */
    public static String stringLiteral(SqlType type, String str) {
        // A fixed length of 0 means the text is escaped as is, with no padding.
        return stringLiteral(type, str, 0);
    }

    /**
     * Сгенерировать литерал для строки символов.
     * <p>
     * Служебные символы в строке (такие как <code>\</code>) игнорируются.
     *
     * @param type тип литерала
     * @param str строка символов
     * @param fixedLength длина строки, которой нужно добиться встраиванием пробелов в конце. Значения меньше единицы,
     * означают, что длина не регулируется
     *
     * @return сгенерированный литерал вида <code>'&lt;str&gt;'</code>
     */
    public static String stringLiteral(SqlType type, String str, int fixedLength) {
        StringBuilder sb = new StringBuilder();
        sb.append("'");
        try {
            // Strings.padEnd only adds spaces and never truncates, so with fixedLength 3 "abcd"
            // stays "abcd" while "a" becomes "a  ".
            if (fixedLength > 0) {
                // With false as its last argument, the driver escapes on the assumption that
                // standard_conforming_strings is off, so backslashes are doubled along with single
                // quotes.
                Utils.escapeLiteral(sb, Strings.padEnd(str, fixedLength, ' '), false);
            } else {
                Utils.escapeLiteral(sb, str, false);
            }
        } catch (SQLException e) {
            // The driver's SQLException is kept as the cause, and the unescaped input string goes
            // into the message.
            throw new UnsupportedEvaluableException(IMessagesList.Messages.escape_string_constant_literal_error(str),
                    type, e);
        }
        sb.append("'");
        return sb.toString();
    }
}

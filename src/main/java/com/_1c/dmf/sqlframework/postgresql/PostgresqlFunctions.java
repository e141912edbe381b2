package com._1c.dmf.sqlframework.postgresql;

/**
 * Функции SQL и коды ошибок, поддерживаемые движком.
 */
public final class PostgresqlFunctions {

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private PostgresqlFunctions() {
    }

    // Функция: приведение к таймзоне отображения в псевдо-встроенную at_time_zone( val, tzName)
    public static final String AT_TIME_ZONE = "at_time_zone";

    // Код ошибки, обрабатываемый для случаев, когда задана таймзона некорректной записи
    public static final String INVALID_TIMEZONE_ERROR_CODE = "DF001";

    // Код ошибки для нарушенных проверок
    public static final String ASSERT_ERROR_CODE = "DF002";
}

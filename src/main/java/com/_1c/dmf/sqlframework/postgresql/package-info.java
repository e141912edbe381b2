/**
 * Пакет заполнения основных интерфейсов движка СУБД для PostgreSQL.
 * <p>
 * {@link javax.sql.DataSource Источник данных JDBC} инкапсулирует все данные,
 * необходимые для подключения: драйвер, имя базы данных, протокол,
 * пользователь, пароль, пул соединений.
 * <p>
 * Источник данных создаётся с помощью {@link com._1c.dmf.sqlframework.postgresql.PostgresqlDataSourceFactory}.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.sqlframework.postgresql;

import com.e1c.annotations.ParametersAreNonnullByDefault;

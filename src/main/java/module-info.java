/**
 * Declares the PostgreSQL SQL-framework module. It exports only the public postgresql package, and
 * through requires transitive it passes the engine module on to its readers.
 */
module com._1c.dmf.sqlframework.postgresql
{
    requires com.e1c.g5i18n;
    requires org.slf4j;
    requires com.e1c.g5rt.utils.common;
    requires org.postgresql.jdbc;
    requires com._1c.chassis.gears;
    requires transitive com._1c.dmf.sqlframework.engine;

    exports com._1c.dmf.sqlframework.postgresql;

    // The internal packages are opened for deep reflection only to the i18n module and are
    // exported to no one.
    opens com._1c.dmf.internal.sqlframework.postgresql.expressions to com.e1c.g5i18n;
    opens com._1c.dmf.internal.sqlframework.postgresql to com.e1c.g5i18n;
    opens com._1c.dmf.internal.sqlframework.postgresql.operators to com.e1c.g5i18n;
    opens com._1c.dmf.internal.sqlframework.postgresql.tablesources to com.e1c.g5i18n;
    opens com._1c.dmf.internal.sqlframework.postgresql.types to com.e1c.g5i18n;
}

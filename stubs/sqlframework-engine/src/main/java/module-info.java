// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine: the SQL model, the
// public API and the engine that evaluates the model and runs it over JDBC.
module com._1c.dmf.sqlframework.engine
{
    requires transitive com._1c.chassis.gears;
    requires transitive com.google.common;
    requires transitive org.threeten.bp;
    requires transitive streamsupport;
    requires transitive java.sql;

    exports com._1c.dmf.common;
    exports com._1c.dmf.common.evaluation;
    exports com._1c.dmf.sql;
    exports com._1c.dmf.sql.expressions;
    exports com._1c.dmf.sql.operators;
    exports com._1c.dmf.sql.types;
    exports com._1c.dmf.sql.types.postgresql;
    exports com._1c.dmf.sqlframework;
    exports com._1c.dmf.sqlframework.engine;
    exports com._1c.dmf.sqlframework.engine.expressions;
}

/*
 * PostgreSQL connection that adds server-side cursors for large queries and binary COPY bulk
 * loading on top of the generic SqlConnection. executeQuery declares a named cursor when the
 * cursor usage or the query's effective limit calls for one, and tracks the resulting row set in
 * two lists: every open cursor, which close uses to decide whether to close all cursors, and those
 * declared inside the current transaction, which rollback marks closed and commit forgets.
 * bulkInsert streams rows through PostgresqlCopyDataWriter, and while the copy is open a flag
 * makes query, execute, transaction and close calls fail with IllegalStateException.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.common.DatabaseType;
import static com._1c.dmf.internal.sqlframework.postgresql.IMessagesList.Messages;
import com._1c.dmf.sql.DmlOperator;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlQuery;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sql.operators.CombinationQuery;
import com._1c.dmf.sql.operators.DeclareCursorOperator;
import com._1c.dmf.sql.operators.SelectOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableDescription;
import com._1c.dmf.sql.operators.TruncateTableOperator;
import com._1c.dmf.sql.types.postgresql.BigIntegerPostgresqlType;
import com._1c.dmf.sql.types.postgresql.BooleanPostgresqlType;
import com._1c.dmf.sql.types.postgresql.ByteAPostgresqlType;
import com._1c.dmf.sql.types.postgresql.CharPostgresqlType;
import com._1c.dmf.sql.types.postgresql.CiTextPostgresqlType;
import com._1c.dmf.sql.types.postgresql.DatePostgresqlType;
import com._1c.dmf.sql.types.postgresql.Int2PostgresqlType;
import com._1c.dmf.sql.types.postgresql.Int4PostgresqlType;
import com._1c.dmf.sql.types.postgresql.NumericPostgresqlType;
import com._1c.dmf.sql.types.postgresql.TextPostgresqlType;
import com._1c.dmf.sql.types.postgresql.TimePostgresqlType;
import com._1c.dmf.sql.types.postgresql.TimestampPostgresqlType;
import com._1c.dmf.sql.types.postgresql.UuidPostgresType;
import com._1c.dmf.sql.types.postgresql.VarcharPostgresqlType;
import com._1c.dmf.sqlframework.BulkColumnDescription;
import com._1c.dmf.sqlframework.CursorUsage;
import com._1c.dmf.sqlframework.SqlConnectionException;
import com._1c.dmf.sqlframework.SqlExecutionException;
import com._1c.dmf.sqlframework.engine.ISqlConnectionEvicter;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContextFactory;
import com._1c.dmf.sqlframework.engine.ISqlRowSetFactory;
import com._1c.dmf.sqlframework.engine.SqlConnection;
import com.e1c.annotations.Nullable;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import java8.util.stream.StreamSupport;

import org.postgresql.PGConnection;
import org.postgresql.copy.CopyIn;
import org.postgresql.copy.CopyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

class PostgresqlSqlConnection extends SqlConnection {

    /**
     * Row-count threshold for AUTO cursor usage: a query whose effective limit is at most this
     * runs without a cursor.
     */
    static final int FETCH_SIZE = 2000;

    /**
     * Static, so cursor names are unique across all connections of this class and across threads;
     * the first name produced is "Cursor1".
     */
    private static final AtomicLong CURSOR_ID_PROVIDER = new AtomicLong();

    private static final Logger LOGGER = LoggerFactory.getLogger(PostgresqlSqlConnection.class);

    /**
     * Cursors declared while a transaction was open; doRollback marks them closed and clears the
     * list, and doCommit just clears it.
     */
    private final List<PostgresqlSqlCursorRowSet> cursorRowSetsCreatedInTransaction = new ArrayList<>();

    /**
     * Every cursor row set still open on this connection; row sets remove themselves through
     * unregisterCursorRowSet, and a non-empty list makes close issue a close-all-cursors
     * statement.
     */
    private final List<PostgresqlSqlCursorRowSet> cursorRowSets = new ArrayList<>();

    /**
     * True only from a successful copyIn until streaming ends or fails; while set,
     * checkNotInCopyOperation rejects other use of the connection.
     */
    private boolean inCopyOperation = false;

    public PostgresqlSqlConnection(
            Connection connection,
            ISqlEvaluationContextFactory sqlFactory,
            ISqlRowSetFactory sqlRowSetFactory,
            ISqlConnectionEvicter evicter) {
        super(
                connection,
                sqlFactory,
                sqlRowSetFactory,
                PostgresqlExceptionProcessor.create(),
                null,
                evicter);
    }

    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.POSTGRESQL;
    }

    /**
     * Returns a cursor-backed row set when shouldUseCursor says so, otherwise delegates to the
     * base implementation.
     */
    @Override
    public ISqlRowSet executeQuery(SqlOperator sqlOperator,
            Map<SqlIdentifier, ConstantSqlExpression> paramsMap, CursorUsage cursorUsage) {

        checkNotInCopyOperation();
        Preconditions.checkNotNull(sqlOperator, "sqlOperator must not be null");
        Preconditions.checkNotNull(paramsMap, "paramsMap must not be null");
        Preconditions.checkNotNull(cursorUsage, "cursorUsage must not be null");

        if (!shouldUseCursor(sqlOperator, cursorUsage)) {
            return super.executeQuery(sqlOperator, paramsMap, cursorUsage);
        }

        SqlQuery sqlQuery = (SqlQuery)sqlOperator;
        // The cursor is declared with the caller's parameters, and the row set then reads from it
        // by that name.
        DeclareCursorOperator declareOperator = SqlOperators.declareCursor(getNewCursorName(), sqlQuery);
        execute(declareOperator, paramsMap);
        PostgresqlSqlCursorRowSet result = new PostgresqlSqlCursorRowSet(this,
                declareOperator.getName());

        // A cursor declared outside a transaction is kept only in cursorRowSets.
        if (isTransactionStarted()) {
            cursorRowSetsCreatedInTransaction.add(result);
        }
        cursorRowSets.add(result);
        return result;
    }

    @Override
    public void beginTransaction() {
        checkNotInCopyOperation();
        super.beginTransaction();
    }

    @Override
    public void execute(SqlOperator sqlOperator) {
        checkNotInCopyOperation();
        super.execute(sqlOperator);
    }

    @Override
    public void executeBatch(List<SqlOperator> sqlOperators) {
        checkNotInCopyOperation();
        super.executeBatch(sqlOperators);
    }

    @Override
    public int update(DmlOperator op) {
        checkNotInCopyOperation();
        return super.update(op);
    }

    private String getNewCursorName() {
        return "Cursor" + CURSOR_ID_PROVIDER.incrementAndGet();
    }

    /**
     * YES and NO are obeyed as given; under AUTO only a SqlQuery can use a cursor, and only when
     * its effective limit is unknown or above FETCH_SIZE. Example: limit 3000 with skip 500 gives
     * 2500, so a cursor is used; limit 2000 with no skip gives 2000, so it is not.
     */
    private boolean shouldUseCursor(SqlOperator operator, CursorUsage cursorUsage) {
        if (cursorUsage == CursorUsage.YES) {
            return true;
        }
        if (cursorUsage == CursorUsage.NO) {
            return false;
        }
        Preconditions.checkState(cursorUsage == CursorUsage.AUTO);

        if (!(operator instanceof SqlQuery)) {
            return false;
        }

        SqlQuery sqlQuery = (SqlQuery)operator;

        // A cursor pays off only when the result may exceed a single fetch
        Integer limit = getEffectiveLimit(sqlQuery);
        return limit == null || limit > FETCH_SIZE;
    }

    /**
     * Removes the row set only from cursorRowSets; the in-transaction list is left as it is.
     */
    void unregisterCursorRowSet(PostgresqlSqlCursorRowSet rowSet) {
        cursorRowSets.remove(rowSet);
    }

    /**
     * Null means the row count is unbounded. Example: limit 100 with skip 30 gives 70; a
     * combination of branches giving 1500 and 1000 yields 2500, and if either branch is unbounded
     * the whole is unbounded. Any other SqlQuery class throws UnsupportedOperationException.
     */
    @Nullable
    private Integer getEffectiveLimit(SqlQuery query) {
        if (query instanceof SelectOperator) {
            if (query.getLimit() == null) {
                return null;
            }
            if (query.getSkip() == null) {
                return query.getLimit();
            }
            return query.getLimit() - query.getSkip();
        }
        if (query instanceof CombinationQuery) {
            CombinationQuery combinationQuery = (CombinationQuery)query;
            Integer leftQueryLimit = getEffectiveLimit(combinationQuery.getQuery1());
            Integer rightQueryLimit = getEffectiveLimit(combinationQuery.getQuery2());
            if (leftQueryLimit != null && rightQueryLimit != null) {
                return leftQueryLimit + rightQueryLimit;
            }
            return null;
        }
        throw new UnsupportedOperationException("Unknown query class " + query.getClass());
    }

    /**
     * The base rollback runs first, so if it throws, the list is kept and no row set is marked.
     * Each mark failure is logged rather than thrown so the remaining row sets are still marked
     * before the list is cleared.
     */
    @Override
    protected void doRollback() throws SQLException {
        checkNotInCopyOperation();
        super.doRollback();
        for (PostgresqlSqlCursorRowSet rowSet : cursorRowSetsCreatedInTransaction) {
            try {
                rowSet.markClosedAfterRollback();
            } catch (Exception ex) {
                LOGGER.error(Messages.row_set_closing_error(), ex);
            }
        }
        cursorRowSetsCreatedInTransaction.clear();
    }

    @Override
    protected void doCommit() throws SQLException {
        checkNotInCopyOperation();
        // After a commit these cursors no longer need the rollback handling, so the list is
        // emptied once the commit goes through; a failed commit keeps it for the rollback.
        super.doCommit();
        cursorRowSetsCreatedInTransaction.clear();
    }

    /**
     * A cancelled connection is evicted without any cleanup. Otherwise an open transaction is
     * rolled back and all cursors are closed; if either step throws, the connection is evicted
     * instead of going through super.close.
     */
    @Override
    public void close() {
        checkNotInCopyOperation();
        if (isCancelled()) {
            evict();
            return;
        }
        boolean toEvict = false;
        try {
            if (isTransactionStarted()) {
                rollback();
            }
            if (!cursorRowSets.isEmpty()) {
                SqlOperator op = SqlOperators.closeAllCursors();
                execute(op);
            }
        } catch (Exception ex) {
            toEvict = true;
            LOGGER.error(Messages.connection_closing_error(), ex);
        }
        if (toEvict) {
            evict();
            return;
        }
        super.close();
    }

    /**
     * Loads rows with a binary COPY FROM STDIN. The column count must stay below Short.MAX_VALUE
     * because each tuple header carries it as a short. Unsafe mode must start with no open
     * transaction, because it begins its own, truncates the table and adds FREEZE.
     */
    public void bulkInsert(
            TableDescription tableDescription,
            List<BulkColumnDescription> columnDescriptions,
            Iterator<Object[]> rowsData, boolean unsafe) {
        checkNotInCopyOperation();
        Preconditions.checkNotNull(tableDescription, "tableDescription must not be null");
        Preconditions.checkNotNull(columnDescriptions, "columnDescriptions must not be null");
        Preconditions.checkNotNull(rowsData, "rowsData must not be null");
        Preconditions.checkArgument(columnDescriptions.size() < Short.MAX_VALUE);
        Preconditions.checkArgument(!unsafe || !isTransactionStarted());
        // An evaluation context with no parameters, used only to render the table and column
        // identifiers as SQL text.
        ISqlEvaluationContext evaluationContext = evaluationContextFactory.create(
                Collections.emptyMap(), getVersionProvider());

        // For a table T with columns a and b in unsafe mode this builds COPY T (a, b) FROM STDIN
        // WITH (FORMAT binary, FREEZE, ENCODING UTF8), with identifiers rendered by the evaluation
        // context.
        StringBuilder sql = new StringBuilder();
        sql.append("COPY ");
        sql.append(evaluationContext.evaluate(tableDescription.getTableName()));
        sql.append(" (");
        sql.append(Joiner.on(", ").join(StreamSupport.stream(columnDescriptions)
                .map(columnDescription -> evaluationContext.evaluate(columnDescription.getName()))
                .iterator()));
        sql.append(") FROM STDIN WITH (FORMAT binary");
        if (unsafe) {
            sql.append(", FREEZE");
        }
        sql.append(", ENCODING UTF8)");

        // Types are mapped before any SQL runs, so an unsupported column type throws before the
        // truncate or the copy begins.
        ImmutableList.Builder<DataClass> columnDataClassesBuilder = ImmutableList.builder();
        for (BulkColumnDescription columnDescription : columnDescriptions) {
            columnDataClassesBuilder.add(getDataClass(columnDescription.getType()));
        }
        ImmutableList<DataClass> columnDataClasses = columnDataClassesBuilder.build();

        try {
            // Unsafe mode truncates the table and loads it with FREEZE in its own transaction
            if (unsafe) {
                // PostgreSQL accepts FREEZE only when the table was created or truncated in the
                // current transaction, so the truncate must run first, inside this transaction.
                beginTransaction();
                TruncateTableOperator truncateTableOperator = SqlOperators.truncateTable(tableDescription);
                execute(truncateTableOperator);
            }

            CopyIn copy;
            try {
                PGConnection pgConnection;
                // The JDBC connection may be a wrapper, so the PostgreSQL driver connection is
                // reached through unwrap when it is not one directly.
                if (connection instanceof PGConnection) {
                    pgConnection = (PGConnection)connection;
                } else {
                    pgConnection = connection.unwrap(PGConnection.class);
                }
                CopyManager copyApi = pgConnection.getCopyAPI();
                copy = copyApi.copyIn(sql.toString());
                // Set only after copyIn succeeds, so a failed start leaves the connection usable.
                inCopyOperation = true;
            } catch (SQLException e) {
                // A SQLException the processor maps is rethrown as that SqlExecutionException;
                // otherwise it is wrapped as a SqlConnectionException.
                SqlExecutionException sqlExecutionException = processSqlException(e,
                        Collections.singletonList("initialize copy operation \n" + sql));
                if (sqlExecutionException != null) {
                    throw sqlExecutionException;
                }
                throw new SqlConnectionException(Messages.copy_from_initialization_error(), e);
            }

            // The argument check above keeps this cast within short range.
            short fieldsCount = (short)columnDescriptions.size();

            try {
                PostgresqlCopyDataWriter writer = new PostgresqlCopyDataWriter(copy);
                // The binary stream is a single header, then a field count and the field values
                // for each row, then a trailer; endCopy completes the COPY on the server.
                writer.writeHeader();
                while (rowsData.hasNext()) {
                    Object[] rowData = rowsData.next();
                    writer.writeTupleHeader(fieldsCount);
                    writeRowData(writer, columnDataClasses, rowData);
                }
                writer.writeTrailer();
                writer.flush();
                copy.endCopy();
                // Cleared before commit because commit reaches doCommit, which rejects calls while
                // the flag is set.
                inCopyOperation = false;
                if (unsafe) {
                    commit();
                }
            } catch (SQLException e) {
                SqlExecutionException sqlExecutionException = processSqlException(e,
                        Collections.singletonList("performing copy operation \n" + sql));
                if (sqlExecutionException != null) {
                    throw sqlExecutionException;
                }
                throw new SqlConnectionException(Messages.copy_in_error(), e);
            } finally {
                // Runs on every exit. If the copy is still active, streaming failed partway, so
                // the COPY is cancelled; a cancel failure is only logged so the original exception
                // still propagates.
                inCopyOperation = false;
                if (copy.isActive()) {
                    try {
                        copy.cancelCopy();
                    } catch (SQLException e) {
                        LOGGER.error(Messages.copy_in_cancel_error(), e);
                    }
                }
            }
        } finally {
            // In unsafe mode a transaction still open here means the commit was never reached, so
            // the rollback also undoes the truncate; a rollback failure is logged rather than
            // thrown.
            if (unsafe && isTransactionStarted()) {
                try {
                    doRollback();
                } catch (SQLException e) {
                    LOGGER.error(Messages.copy_in_cancel_error(), e);
                }
            }
        }
    }

    /**
     * The row length must equal the column count or IllegalStateException is thrown. A null value
     * is written as SQL NULL whatever the column type; any other value is cast to the Java class
     * its column's DataClass expects, so a value of the wrong class throws ClassCastException.
     */
    private void writeRowData(
            PostgresqlCopyDataWriter writer,
            ImmutableList<DataClass> columnDataClasses,
            Object[] rowData) throws SQLException {
        Preconditions.checkState(rowData.length == columnDataClasses.size());
        for (int columnIndex = 0; columnIndex < rowData.length; columnIndex++) {
            Object objectData = rowData[columnIndex];
            if (objectData == null) {
                writer.writeNull();
                continue;
            }
            DataClass dataClass = columnDataClasses.get(columnIndex);
            switch (dataClass) {
            case SHORT:
                writer.writeShort((Short)objectData);
                break;
            case INT:
                writer.writeInt((Integer)objectData);
                break;
            case LONG:
                writer.writeLong((Long)objectData);
                break;
            case BYTE_ARRAY:
                writer.writeByteArray((byte[])objectData);
                break;
            case STRING:
                writer.writeString((String)objectData);
                break;
            case BOOLEAN:
                writer.writeBoolean((Boolean)objectData);
                break;
            case UUID:
                writer.writeUuid((UUID)objectData);
                break;
            case LOCAL_DATE:
                writer.writeLocalDate((LocalDate)objectData);
                break;
            case LOCAL_TIME:
                writer.writeLocalTime((LocalTime)objectData);
                break;
            case LOCAL_DATE_TIME:
                writer.writeLocalDateTime((LocalDateTime)objectData);
                break;
            case BIG_DECIMAL:
                writer.writeBigDecimal((BigDecimal)objectData);
                break;
            default:
            }
        }
    }

    /**
     * The Java representation a column's values must have, resolved once per column before any
     * rows are written.
     */
    private enum DataClass {
        SHORT, INT, LONG, BYTE_ARRAY, STRING, BOOLEAN,
        UUID, LOCAL_DATE, LOCAL_TIME, LOCAL_DATE_TIME, BIG_DECIMAL
    }

    /**
     * char, citext, text and varchar all map to STRING; int2, int4 and bigint map to SHORT, INT
     * and LONG. Any type not listed throws UnsupportedOperationException.
     */
    private static DataClass getDataClass(SqlType type) {
        DataClass result;
        if (type instanceof BigIntegerPostgresqlType) {
            result = DataClass.LONG;
        } else if (type instanceof BooleanPostgresqlType) {
            result = DataClass.BOOLEAN;
        } else if (type instanceof ByteAPostgresqlType) {
            result = DataClass.BYTE_ARRAY;
        } else if (type instanceof CharPostgresqlType) {
            result = DataClass.STRING;
        } else if (type instanceof CiTextPostgresqlType) {
            result = DataClass.STRING;
        } else if (type instanceof Int2PostgresqlType) {
            result = DataClass.SHORT;
        } else if (type instanceof Int4PostgresqlType) {
            result = DataClass.INT;
        } else if (type instanceof NumericPostgresqlType) {
            result = DataClass.BIG_DECIMAL;
        } else if (type instanceof TextPostgresqlType) {
            result = DataClass.STRING;
        } else if (type instanceof DatePostgresqlType) {
            result = DataClass.LOCAL_DATE;
        } else if (type instanceof TimePostgresqlType) {
            result = DataClass.LOCAL_TIME;
        } else if (type instanceof TimestampPostgresqlType) {
            result = DataClass.LOCAL_DATE_TIME;
        } else if (type instanceof UuidPostgresType) {
            result = DataClass.UUID;
        } else if (type instanceof VarcharPostgresqlType) {
            result = DataClass.STRING;
        } else {
            throw new UnsupportedOperationException("Unsupported type for COPY IN " + type);
        }
        return result;
    }

    private void checkNotInCopyOperation() {
        Preconditions.checkState(!inCopyOperation, "Connection is being used for copy operation");
    }
}

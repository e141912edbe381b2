/*
 * Reads the rows of a server-side PostgreSQL cursor in batches of FETCH_COUNT rows, presenting
 * them as one row set. Each batch is fetched through the connection with a FETCH statement into an
 * inner row set, and all column getters read from that inner set. A batch shorter than
 * FETCH_COUNT, or an empty batch after a full one, ends the data. At that point the cursor is
 * closed with CLOSE and unregistered from the connection. Callers must call next() before reading
 * columns.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.sql.IDetachedSqlRow;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sqlframework.SqlConnectionException;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.math.BigDecimal;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

final class PostgresqlSqlCursorRowSet implements ISqlRowSet {
	/**
	 * The batch size also serves as the end-of-data test: a batch that yields fewer rows than this
	 * cannot be followed by more.
	 */
	private static final int FETCH_COUNT = PostgresqlSqlConnection.FETCH_SIZE;

	private final PostgresqlSqlConnection connection;
	private final SqlIdentifier cursorName;
	@Nullable
	private ISqlRowSet currentRowSet = null;
	/**
	 * Counts the rows consumed from the current batch and is reset to 0 on each fetch, so it is
	 * compared against FETCH_COUNT, not against the total.
	 */
	private int scrolled = 0;
	/**
	 * cursorClosed is set on exhaustion, on close() and after rollback, while closeCalled is set
	 * only by close(); isClosed() reports the latter.
	 */
	private boolean cursorClosed = false;
	private boolean closeCalled = false;

	public PostgresqlSqlCursorRowSet(PostgresqlSqlConnection connection, SqlIdentifier cursorName) {
		G5Preconditions.checkArgumentNotNull(connection);
		G5Preconditions.checkArgumentNotNull(cursorName);

		this.connection = connection;
		this.cursorName = cursorName;
	}

	/**
	 * If FETCH_COUNT were 100 and the query had 250 rows, batches of 100, 100 and 50 are fetched.
	 * The 51st call inside the third batch finds scrolled 50 < 100 and closes without another
	 * FETCH. With exactly 200 rows, the third FETCH comes back empty and the second closeCursor
	 * branch ends the scan. Once closed, every further call returns false.
	 */
	@Override
	public boolean next() {
		if (cursorClosed) {
			return false;
		}

		if (currentRowSet == null) {
			fetchNextRowSet();
		}

		if (currentRowSet.next()) {
			scrolled++;
			return true;
		}

		if (scrolled < FETCH_COUNT) {
			// это последняя пачка записей
			closeCursor();
			return false;
		}

		// A full batch was consumed, so more rows may remain; the fetch also resets scrolled to 0.
		fetchNextRowSet();
		if (currentRowSet.next()) {
			scrolled++;
			return true;
		}

		// записи закончились ровно на границе пачки
		closeCursor();
		return false;
	}

	/**
	 * Closes the previous inner row set before replacing it, so at most one batch is held open at
	 * a time.
	 */
	private void fetchNextRowSet() {
		closeCurrentRowSet();
		SqlOperator fetch = SqlOperators.fetchFromCursor(FETCH_COUNT, cursorName);
		currentRowSet = connection.executeQuery(fetch);
		scrolled = 0;
	}

	private void closeCurrentRowSet() {
		if (currentRowSet == null) {
			return;
		}

		currentRowSet.close();
		currentRowSet = null;
	}

	/**
	 * The guard makes this idempotent, so a close() after the rows ran out sends no second CLOSE.
	 */
	private void closeCursor() {
		if (cursorClosed) {
			return;
		}

		closeCurrentRowSet();
		// When the connection reports cancellation, no CLOSE statement is sent, yet the cursor is
		// still marked closed and unregistered below.
		if (!connection.isCancelled()) {
			SqlOperator close = SqlOperators.closeCursor(cursorName);
			connection.execute(close);
		}
		setCursorClosed();
	}

	/**
	 * Throws SqlConnectionException before the first next() and after the cursor was closed, since
	 * both leave currentRowSet null.
	 */
	private ISqlRowSet getCurrentRowSet() {
		if (currentRowSet != null) {
			return currentRowSet;
		}
		throw new SqlConnectionException(IMessagesList.Messages.row_set_not_positioned());
	}

	/**
	 * Detaches from the row the last successful next() positioned on in the current batch.
	 */
	@Override
	public IDetachedSqlRow detachRow(List<ColumnToDetach> columnsToDetach) {
		return getCurrentRowSet().detachRow(columnsToDetach);
	}

	/**
	 * If closeCursor throws, closeCalled stays false because the flag is set only after it
	 * returns.
	 */
	@Override
	public void close() {
		closeCursor();
		closeCalled = true;
	}

	/**
	 * Releases the current batch and marks the cursor closed without issuing a CLOSE statement.
	 */
	void markClosedAfterRollback() {
		closeCurrentRowSet();
		setCursorClosed();
	}

	/**
	 * Removes this row set from the connection's registry along with setting the flag; reached
	 * through closeCursor and markClosedAfterRollback.
	 */
	void setCursorClosed() {
		this.cursorClosed = true;
		connection.unregisterCursorRowSet(this);
	}

	/**
	 * Returns false after the data merely ran out; only an explicit close() makes it true.
	 */
	public boolean isClosed() {
		return closeCalled;
	}

	/**
	 * Each name-based getter forwards to the current batch's row set, so it reads the row last
	 * reached by next().
	 */
	@Override
	public Boolean getBoolean(SqlIdentifier column) {
		return getCurrentRowSet().getBoolean(column);
	}

	@Override
	public BigDecimal getBigDecimal(SqlIdentifier column) {
		return getCurrentRowSet().getBigDecimal(column);
	}

	@Override
	public byte[] getBytes(SqlIdentifier column) {
		return getCurrentRowSet().getBytes(column);
	}

	@Override
	public LocalDate getLocalDate(SqlIdentifier column) {
		return getCurrentRowSet().getLocalDate(column);
	}

	@Override
	public LocalTime getLocalTime(SqlIdentifier column) {
		return getCurrentRowSet().getLocalTime(column);
	}

	@Override
	public LocalDateTime getLocalDateTime(SqlIdentifier column) {
		return getCurrentRowSet().getLocalDateTime(column);
	}

	@Override
	public Instant getInstant(SqlIdentifier column) {
		return getCurrentRowSet().getInstant(column);
	}

	@Override
	public Integer getInteger(SqlIdentifier column) {
		return getCurrentRowSet().getInteger(column);
	}

	@Override
	public Long getLong(SqlIdentifier column) {
		return getCurrentRowSet().getLong(column);
	}

	@Override
	public Short getShort(SqlIdentifier column) {
		return getCurrentRowSet().getShort(column);
	}

	@Override
	public Double getDouble(SqlIdentifier column) {
		return getCurrentRowSet().getDouble(column);
	}

	@Override
	public Float getFloat(SqlIdentifier column) {
		return getCurrentRowSet().getFloat(column);
	}

	@Override
	public String getString(SqlIdentifier column) {
		return getCurrentRowSet().getString(column);
	}

	@Override
	public <T> T getObject(SqlIdentifier column, Class<T> clazz) {
		return getCurrentRowSet().getObject(column, clazz);
	}

	/**
	 * Index-based getters delegate the same way, with index semantics left to the inner row set.
	 */
	@Override
	public Boolean getBoolean(int columnIndex) {
		return getCurrentRowSet().getBoolean(columnIndex);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) {
		return getCurrentRowSet().getBigDecimal(columnIndex);
	}

	@Override
	public byte[] getBytes(int columnIndex) {
		return getCurrentRowSet().getBytes(columnIndex);
	}

	@Override
	public LocalDate getLocalDate(int columnIndex) {
		return getCurrentRowSet().getLocalDate(columnIndex);
	}

	@Override
	public LocalTime getLocalTime(int columnIndex) {
		return getCurrentRowSet().getLocalTime(columnIndex);
	}

	@Override
	public LocalDateTime getLocalDateTime(int columnIndex) {
		return getCurrentRowSet().getLocalDateTime(columnIndex);
	}

	@Override
	public Instant getInstant(int columnIndex) {
		return getCurrentRowSet().getInstant(columnIndex);
	}

	@Override
	public Integer getInteger(int columnIndex) {
		return getCurrentRowSet().getInteger(columnIndex);
	}

	@Override
	public Long getLong(int columnIndex) {
		return getCurrentRowSet().getLong(columnIndex);
	}

	@Override
	public Short getShort(int columnIndex) {
		return getCurrentRowSet().getShort(columnIndex);
	}

	@Override
	public Double getDouble(int columnIndex) {
		return getCurrentRowSet().getDouble(columnIndex);
	}

	@Override
	public Float getFloat(int columnIndex) {
		return getCurrentRowSet().getFloat(columnIndex);
	}

	@Override
	public String getString(int columnIndex) {
		return getCurrentRowSet().getString(columnIndex);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> clazz) {
		return getCurrentRowSet().getObject(columnIndex, clazz);
	}

}

/*
 * Reads table, index, constraint and view definitions from PostgreSQL's system catalogs and turns
 * them into framework SQL operators. Each public method takes a new connection from the supplier,
 * runs a query built with the SqlOperators and SqlExpressions builders, closes the row set and
 * connection, and returns an immutable set. getTables reads column rows sorted by table name and
 * column number and groups consecutive rows into one CreateTableOperator per table. It attaches
 * primary-key and unique constraints loaded on the same connection. Index and constraint queries
 * share one builder, split by whether a pg_constraint row refers to the index, and both turn
 * indkey column numbers into names through a map of attributes.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.sql.ISqlRow;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.CreateTableOperator.PrimaryKeyConstraint;
import com._1c.dmf.sql.operators.CreateTableOperator.TableConstraint;
import com._1c.dmf.sql.operators.SelectOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.types.postgresql.PostgresqlTypes;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.engine.IntrospectionUtils;
import com.e1c.annotations.Nullable;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import java8.util.J8Arrays;
import java8.util.function.BiFunction;
import java8.util.function.Supplier;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Utility methods for getting database objects from the postgresql data base.
 */
class PostgresqlDatabaseIntrospection implements IDatabaseIntrospection
{
	/**
	 * Schema that qualifies every catalog table used by the query builders below.
	 */
	private final static SqlIdentifier PG_CATALOG = SqlIdentifier.name("pg_catalog");

	/**
	 * Output aliases shared by the query builders and the row readers; the alias assigned in a
	 * query and the one read from its row set must stay the same.
	 */
	private final static SqlIdentifier TABLE_OID_COLUMN = SqlIdentifier.name("table_oid");
	private final static SqlIdentifier TABLE_NAME_COLUMN = SqlIdentifier.name("table_name");
	private final static SqlIdentifier COLUMN_NAME_COLUMN = SqlIdentifier.name("column_name");
	private final static SqlIdentifier COLUMN_INDEX_COLUMN = SqlIdentifier.name("column_index");
	private final static SqlIdentifier INDEX_NAME_COLUMN = SqlIdentifier.name("index_name");
	private final static SqlIdentifier VIEW_NAME_COLUMN = SqlIdentifier.name("view_name");
	private final static SqlIdentifier TYPE_COLUMN = SqlIdentifier.name("type");
	private final static SqlIdentifier TYPE_SPECIFIC_DATA_COLUMN = SqlIdentifier.name("type_specific_data");
	private final static SqlIdentifier TYPE_STORAGE_COLUMN = SqlIdentifier.name("type_storage");
	private final static SqlIdentifier COLLATION_COLUMN = SqlIdentifier.name("collation_name");
	private final static SqlIdentifier NOT_NULLABLE_COLUMN = SqlIdentifier.name("not_nullable");
	private final static SqlIdentifier IS_UNIQUE_COLUMN = SqlIdentifier.name("is_unique");
	private final static SqlIdentifier IS_CLUSTERED_COLUMN = SqlIdentifier.name("is_clustered");
	private final static SqlIdentifier INDEX_COLUMNS_COLUMN = SqlIdentifier.name("index_columns");
	private final static SqlIdentifier HAS_DEFAULT_COLUMN = SqlIdentifier.name("has_default");
	private final static SqlIdentifier DEFAULT_VALUE_COLUMN = SqlIdentifier.name("default_value");
	private final static SqlIdentifier CONSTRAINT_TYPE_COLUMN = SqlIdentifier.name("constraint_type");
	/**
	 * Each public method gets a new connection from here and closes it with try-with-resources;
	 * the private helpers use the caller's open connection instead.
	 */
	private final Supplier<ISqlConnection> connectionSupplier;

	public PostgresqlDatabaseIntrospection(Supplier<ISqlConnection> connectionSupplier)
	{
		this.connectionSupplier = connectionSupplier;
	}

	/**
	 * Groups column rows into tables by relying on the query's order by table name and then column
	 * number: a change of name ends the previous table, which is emitted with its columns and
	 * constraints before new lists are started. A table with no live user columns yields no rows
	 * and so no operator. Equal operators collapse in the set.
	 */
	@Override
	public Set<CreateTableOperator> getTables()
	{
		ImmutableSet.Builder<CreateTableOperator> result = ImmutableSet.builder();
		try (ISqlConnection sqlConnection = connectionSupplier.get();
				ISqlRowSet tableColumnsRowSet = sqlConnection.executeQuery(selectColumns(), Collections.emptyMap()))
		{

			// Loaded once, before the loop, on the same open connection; a table name with no
			// entry gives an empty list, so such tables get no constraints.
			ListMultimap<SqlIdentifier, TableConstraint> tableConstraintMap = getTableConstraints(sqlConnection);

			// Null means no table has started yet; both the first-row check and the final flush
			// depend on it.
			SqlIdentifier currentTableName = null;
			SqlIdentifier primaryKeyColumn = null;
			List<Column> columns = Lists.newArrayList();
			List<TableConstraint> constraints = Lists.newArrayList();
			while (tableColumnsRowSet.next())
			{
				SqlIdentifier tableName = SqlIdentifier.name(tableColumnsRowSet.getString(TABLE_NAME_COLUMN));
				SqlIdentifier columnName = SqlIdentifier.name(tableColumnsRowSet.getString(COLUMN_NAME_COLUMN));
				int columnIndex = tableColumnsRowSet.getInteger(COLUMN_INDEX_COLUMN);
				String typeName = tableColumnsRowSet.getString(TYPE_COLUMN);
				Integer typeSpecificData = tableColumnsRowSet.getInteger(TYPE_SPECIFIC_DATA_COLUMN);
				String collationName = tableColumnsRowSet.getString(COLLATION_COLUMN);
				String typeStorage = tableColumnsRowSet.getString(TYPE_STORAGE_COLUMN);
				// The catalog flag is true for NOT NULL, hence the negation.
				boolean nullable = !tableColumnsRowSet.getBoolean(NOT_NULLABLE_COLUMN);
				boolean hasDefault = tableColumnsRowSet.getBoolean(HAS_DEFAULT_COLUMN);
				String defaultValue = tableColumnsRowSet.getString(DEFAULT_VALUE_COLUMN);
				if (!Objects.equals(currentTableName, tableName))
				{
					// Skipped on the first row, when there is no previous table to emit.
					if (currentTableName != null)
						result.add(SqlOperators.createTable(currentTableName, columns, constraints));
					currentTableName = tableName;
					constraints = tableConstraintMap.get(currentTableName);
					// A single-column primary key is moved from the table constraints
					// to the definition of that column.
					PrimaryKeyConstraint columnPrimaryKeyConstraint = StreamSupport.stream(constraints)
							.filter(tc -> tc instanceof PrimaryKeyConstraint).map(tc -> (PrimaryKeyConstraint)tc)
							.filter(pk -> pk.getColumns().size() == 1).findFirst().orElse(null);
					// A composite key stays among the table constraints; for example, PK (id)
					// marks column id as primary key, while PK (a, b) is left in the constraint
					// list.
					if (columnPrimaryKeyConstraint != null)
					{
						// The filter allows only single-column keys, so getOnlyElement always has
						// exactly one column here.
						primaryKeyColumn = Iterables.getOnlyElement(columnPrimaryKeyConstraint.getColumns());
						constraints = StreamSupport.stream(constraints)
								.filter(tc -> !columnPrimaryKeyConstraint.equals(tc)).collect(Collectors.toList());
					}
					else
					{
						// Reset so that a single-column key of the previous table cannot mark a
						// same-named column of this table.
						primaryKeyColumn = null;
					}
					// A new list is needed because the previous one was handed to createTable.
					columns = Lists.newArrayList();
				}

				// Example: table orders and column id give sequence orders_id_seq and the
				// expression nextval('orders_id_seq'::regclass); a column whose default text
				// equals that is treated as identity.
				String identitySequence = identitySequenceName(tableName, columnName);
				boolean isIdentity = identityExpression(identitySequence).equals(defaultValue);

				// An identity column passes no default, so its sequence call is not recorded as a
				// default value.
				ColumnDefinition columnDefinition = createColumnDefinition(typeName, typeSpecificData, typeStorage,
						isIdentity, sqlConnection, hasDefault && !isIdentity ? defaultValue : null);
				columnDefinition = columnDefinition.withNullable(nullable)
						.withPrimaryKey(Objects.equals(columnName, primaryKeyColumn));
				// Null when the type has no collation, since the left join then finds no
				// pg_collation row; "default", in any case, is not recorded.
				if (collationName != null && !collationName.equalsIgnoreCase("default"))
					columnDefinition = columnDefinition.withCollation(collationName);
				columns.add(SqlOperators.column(columnName, columnDefinition));
			}
			// Emits the last table, which no later change of name flushes; skipped when the query
			// returned no rows.
			if (currentTableName != null)
				result.add(SqlOperators.createTable(currentTableName, columns, constraints));
		}
		return result.build();
	}

	/**
	 * Looks for an ordinary table (relkind 'r') visible in the current search path, comparing
	 * relname with the lowercased name; the result is true when at least one row comes back. A
	 * table created with a quoted mixed-case name does not match.
	 */
	@Override
	public boolean tableExists(SqlIdentifier tableName)
	{
		Preconditions.checkNotNull(tableName, "tableName must not be null");

		TableReference pgClass = SqlOperators.table("PG_CLASS");
		try (ISqlConnection sqlConnection = connectionSupplier.get();
				ISqlRowSet rowSet = sqlConnection
						.executeQuery(
								SqlOperators
										.select(SqlOperators.columns(
												SqlOperators.assign("unused", SqlExpressions.constant(1))),
												SqlOperators.from(pgClass),
												SqlOperators.where(SqlExpressions.and(
														SqlExpressions.sqlFunction("pg_catalog.pg_table_is_visible",
																SqlExpressions.oid(pgClass)),
														SqlExpressions.eq(SqlExpressions.column(pgClass, "RELKIND"),
																SqlExpressions.constant(PostgresqlTypes.text(), "r")),
														SqlExpressions.eq(SqlExpressions.column(pgClass, "RELNAME"),
																SqlExpressions.constant(PostgresqlTypes.text(),
																		tableName.getName().toLowerCase())))))))
		{
			return rowSet.next();
		}
	}

	/**
	 * Returns public-schema indexes that no pg_constraint row refers to, so indexes that back
	 * primary keys and unique constraints appear only as table constraints from getTables. Column
	 * numbers are resolved through an attribute map loaded on the same connection.
	 */
	@Override
	public Set<CreateIndexOperator> getIndexes()
	{
		ImmutableSet.Builder<CreateIndexOperator> result = ImmutableSet.builder();
		try (ISqlConnection sqlConnection = connectionSupplier.get();
				ISqlRowSet indexRowSet = sqlConnection.executeQuery(selectIndexes(false), Collections.emptyMap()))
		{
			Table<Long, Integer, SqlIdentifier> columnNumbersMap = createColumnsMap(sqlConnection);
			while (indexRowSet.next())
			{
				Long tableOid = indexRowSet.getLong(TABLE_OID_COLUMN);
				SqlIdentifier tableName = SqlIdentifier.name(indexRowSet.getString(TABLE_NAME_COLUMN));
				SqlIdentifier indexName = SqlIdentifier.name(indexRowSet.getString(INDEX_NAME_COLUMN));
				boolean isUnique = indexRowSet.getBoolean(IS_UNIQUE_COLUMN);
				boolean isClustered = indexRowSet.getBoolean(IS_CLUSTERED_COLUMN);
				String columns = indexRowSet.getString(INDEX_COLUMNS_COLUMN);

				result.add(SqlOperators.createIndex(indexName, tableName, isUnique, isClustered,
						parseColumnListFromPgIndex(tableOid, columns, columnNumbersMap)));
			}
		}
		return result.build();
	}

	/**
	 * Returns the plain relation names of views (relkind 'v') in the public schema, as strings
	 * rather than identifiers.
	 */
	@Override
	public Set<String> getViewNames()
	{
		ImmutableSet.Builder<String> views = ImmutableSet.builder();
		try (ISqlConnection sqlConnection = connectionSupplier.get();
				ISqlRowSet viewsRowSet = sqlConnection.executeQuery(selectViewNames(), Collections.emptyMap()))
		{
			while (viewsRowSet.next())
			{
				views.add(viewsRowSet.getString(VIEW_NAME_COLUMN));
			}
		}
		return views.build();
	}

	/**
	 * Reads the indexes that back constraints and keeps only primary keys ('p') and unique
	 * constraints ('u'), keyed by table name in query order; any other constraint type leaves the
	 * constraint null and the row is skipped.
	 */
	private ListMultimap<SqlIdentifier, TableConstraint> getTableConstraints(ISqlConnection sqlConnection)
	{
		ImmutableListMultimap.Builder<SqlIdentifier, TableConstraint> result = ImmutableListMultimap.builder();
		try (ISqlRowSet constraintsRowSet = sqlConnection.executeQuery(selectIndexes(true)))
		{
			Table<Long, Integer, SqlIdentifier> columnNumbersMap = createColumnsMap(sqlConnection);
			while (constraintsRowSet.next())
			{
				Long tableOid = constraintsRowSet.getLong(TABLE_OID_COLUMN);
				SqlIdentifier tableName = SqlIdentifier.name(constraintsRowSet.getString(TABLE_NAME_COLUMN));
				SqlIdentifier constraintName = SqlIdentifier.name(constraintsRowSet.getString(INDEX_NAME_COLUMN));
				String constraintType = constraintsRowSet.getString(CONSTRAINT_TYPE_COLUMN);
				String columns = constraintsRowSet.getString(INDEX_COLUMNS_COLUMN);

				TableConstraint constraint = null;

				if ("p".equals(constraintType))
					constraint = SqlOperators.primaryKey(constraintName,
							parseColumnListFromPgIndex(tableOid, columns, columnNumbersMap));
				else if ("u".equals(constraintType))
					constraint = SqlOperators.unique(constraintName,
							parseColumnListFromPgIndex(tableOid, columns, columnNumbersMap));

				if (constraint != null)
					result.put(tableName, constraint);
			}
		}
		return result.build();
	}

	/**
	 * indkey cast to text is a space-separated list of column numbers; zeros, which stand for
	 * expression entries, are dropped and the rest are looked up by (table oid, number). Example:
	 * "2 0 1" on a table whose columns 1 and 2 are id and code gives [code, id].
	 */
	private List<SqlIdentifier> parseColumnListFromPgIndex(Long tableOid, String columnList,
			Table<Long, Integer, SqlIdentifier> columnNumbersMap)
	{
		return J8Arrays.stream(columnList.split(" ")).map(Integer::parseInt).filter(i -> i != 0)
				.map(i -> columnNumbersMap.get(tableOid, i)).collect(Collectors.toList());
	}

	/**
	 * Identity sequence name automatically created by postgres (SERIAL/IDENTITY)
	 */
	private String identitySequenceName(SqlIdentifier tableName, SqlIdentifier columnName)
	{
		return tableName.getName() + "_" + columnName.getName() + "_seq";
	}

	/**
	 * Builds the default text that getTables compares by string equality to detect an identity
	 * column.
	 */
	private String identityExpression(String sequenceName)
	{
		return "nextval('" + sequenceName + "'::regclass)";
	}

	/**
	 * Maps the format_type name to a framework type and picks a reader for a default value of that
	 * type, then hands the type, typeDef, default and reader to IntrospectionUtils. typeDef is the
	 * name plus any modifier, for example "numeric(10, 2)". An unlisted type name returns an
	 * unknown-type column holding the raw default.
	 */
	private ColumnDefinition createColumnDefinition(String typeName, Integer typeSpecificData, String typeStorage,
			boolean isIdentity, ISqlConnection sqlConnection, @Nullable String defaultValue)
	{
		String typeDef = typeName;
		SqlType type;
		BiFunction<ISqlRow, SqlIdentifier, Object> defaultValueReader;
		// Names come from format_type with a null modifier, so they carry no length; lengths,
		// precision and scale come from typeSpecificData.
		switch (typeName)
		{
		case "bigint":
			type = PostgresqlTypes.bigInteger();
			defaultValueReader = (row, column) -> row.getLong(column);
			break;
		case "bit":
			// No reader is given for bit defaults.
			type = PostgresqlTypes.bit(typeSpecificData);
			defaultValueReader = null;
			break;
		case "boolean":
			type = PostgresqlTypes.boolean_();
			defaultValueReader = (row, column) -> row.getBoolean(column);
			break;
		case "bytea":
			// Column storage 'p' selects the variant flag of the bytea type.
			type = PostgresqlTypes.bytea("p".equals(typeStorage));
			defaultValueReader = (row, column) -> row.getBytes(column);
			break;
		case "citext":
			type = PostgresqlTypes.citext();
			defaultValueReader = (row, column) -> row.getString(column);
			break;
		case "character":
		{
			// Example: a typmod of 14 gives length 10, the type char(10) and typeDef
			// "character(10)".
			int maxCharLength = getCharMaxLength(typeSpecificData);
			type = PostgresqlTypes.char_(maxCharLength);
			defaultValueReader = (row, column) -> row.getString(column);
			typeDef += "(" + maxCharLength + ")";
			break;
		}
		case "character varying":
		{
			int maxCharLength = getCharMaxLength(typeSpecificData);
			type = PostgresqlTypes.varchar(maxCharLength);
			typeDef += "(" + maxCharLength + ")";
			defaultValueReader = (row, column) -> row.getString(column);
			break;
		}
		case "date":
			type = PostgresqlTypes.date();
			defaultValueReader = (row, column) -> row.getLocalDate(column);
			break;
		case "integer":
			// An integer with an identity default becomes serial4, so the sequence is carried by
			// the type rather than by a default.
			type = isIdentity ? PostgresqlTypes.serial4() : PostgresqlTypes.int4();
			defaultValueReader = (row, column) -> row.getInteger(column);
			break;
		case "mchar":
			// The length is passed on exactly as read from typeSpecificData.
			type = PostgresqlTypes.mchar(typeSpecificData);
			typeDef += "(" + typeSpecificData + ")";
			defaultValueReader = (row, column) -> row.getString(column);
			break;
		case "mvarchar":
			// Zero or less, as with -1 when no length is declared, gives an unbounded mvarchar and
			// the bare type name.
			if (typeSpecificData > 0)
			{
				type = PostgresqlTypes.mvarchar(typeSpecificData);
				typeDef += "(" + typeSpecificData + ")";
			}
			else
				type = PostgresqlTypes.mvarchar();
			defaultValueReader = (row, column) -> row.getString(column);
			break;
		case "numeric":
		{
			int precision;
			int scale;
			// -1 means no precision was declared: precision and scale are 0, and typeDef stays
			// "numeric".
			if (typeSpecificData == -1)
			{
				precision = 0;
				scale = 0;
			}
			else
			{
				// Example: 655366 minus 4 is 655362; shifting right by 16 gives precision 10, and
				// the low 16 bits give scale 2, so numeric(10, 2).
				precision = ((typeSpecificData - 4) >> 16) & 0xffff;
				scale = ((typeSpecificData - 4) & 0xffff);
				typeDef += "(" + precision + ", " + scale + ")";
			}
			type = PostgresqlTypes.numeric(precision, scale);
			defaultValueReader = (row, column) -> row.getBigDecimal(column);
			break;
		}
		case "real":
			type = PostgresqlTypes.real();
			defaultValueReader = (row, column) -> row.getFloat(column);
			break;
		case "smallint":
			type = PostgresqlTypes.int2();
			defaultValueReader = (row, column) -> row.getShort(column);
			break;
		case "text":
			type = PostgresqlTypes.text();
			defaultValueReader = (row, column) -> row.getString(column);
			break;
		case "time without time zone":
			type = PostgresqlTypes.time();
			defaultValueReader = (row, column) -> row.getLocalTime(column);
			break;
		case "timestamp without time zone":
			type = PostgresqlTypes.timestamp();
			defaultValueReader = (row, column) -> row.getLocalDateTime(column);
			break;
		case "uuid":
			type = PostgresqlTypes.uuid();
			// The default is read as text and parsed into a UUID.
			defaultValueReader = (row, column) -> UUID.fromString(row.getString(column));
			break;
		default:
			// Returns early, so getValueFromDefinition is not called for unknown types.
			return IntrospectionUtils.unknownTypeColumn(typeName, defaultValue);
		}
		return SqlOperators.define(type,
				IntrospectionUtils.getValueFromDefinition(type, typeDef, defaultValue, sqlConnection, defaultValueReader));
	}

	// atttypmod of character types includes the 4-byte varlena header
	private int getCharMaxLength(int typeSpecificData)
	{
		// Example: varchar(50) has typmod 54, which gives 50.
		return typeSpecificData - 4;
	}

	// Maps table oid and column number to column name
	private Table<Long, Integer, SqlIdentifier> createColumnsMap(ISqlConnection sqlConnection)
	{
		// Reads every pg_attribute row without a filter, so the map covers all relations,
		// including system columns with negative numbers; (attrelid, attnum) pairs are unique, as
		// the immutable table builder requires.
		ImmutableTable.Builder<Long, Integer, SqlIdentifier> columnsMap = ImmutableTable.builder();

		TableReference pgAttribute = SqlOperators.schemaTable(PG_CATALOG, "pg_attribute");
		try (ISqlRowSet columnsRowSet = sqlConnection
				.executeQuery(SqlOperators
						.select(SqlOperators.columns(
								SqlOperators.assign(TABLE_OID_COLUMN,
										SqlExpressions.column(pgAttribute, "attrelid")),
								SqlOperators.assign(COLUMN_INDEX_COLUMN,
										SqlExpressions.column(pgAttribute, "attnum")),
								SqlOperators.assign(COLUMN_NAME_COLUMN,
										SqlExpressions.column(pgAttribute, "attname"))),
								SqlOperators.from(pgAttribute)),
						Collections.emptyMap()))
		{
			while (columnsRowSet.next())
			{
				columnsMap.put(columnsRowSet.getLong(TABLE_OID_COLUMN),
						columnsRowSet.getInteger(COLUMN_INDEX_COLUMN),
						SqlIdentifier.name(columnsRowSet.getString(COLUMN_NAME_COLUMN)));
			}
		}
		return columnsMap.build();
	}

	/**
	 * Lists the live user columns (attnum above 0, not dropped) of ordinary public-schema tables,
	 * sorted by table name and then column number, which the grouping in getTables depends on.
	 * Inner joins keep only such tables. Left joins add the collation name and the default
	 * expression, left null when a column has neither. format_type with a null modifier yields
	 * names without length, and atttypmod is returned alongside.
	 */
	private SelectOperator selectColumns()
	{
		TableReference pgAttribute = SqlOperators.schemaTable(PG_CATALOG, "pg_attribute");
		TableReference pgClass = SqlOperators.schemaTable(PG_CATALOG, "pg_class");
		TableReference pgAttrdef = SqlOperators.schemaTable(PG_CATALOG, "pg_attrdef");
		TableReference pgNamespace = SqlOperators.schemaTable(PG_CATALOG, "pg_namespace");
		TableReference pgCollation = SqlOperators.schemaTable(PG_CATALOG, "pg_collation");
		return SqlOperators.select(
				SqlOperators.columns(
						SqlOperators.assign(TABLE_NAME_COLUMN, SqlExpressions.column(pgClass, "relname")),
						SqlOperators.assign(COLUMN_NAME_COLUMN, SqlExpressions.column(pgAttribute, "attname")),
						SqlOperators.assign(COLUMN_INDEX_COLUMN, SqlExpressions.column(pgAttribute, "attnum")),
						SqlOperators.assign(TYPE_COLUMN, SqlExpressions.sqlFunction("format_type",
								SqlExpressions.column(pgAttribute, "atttypid"), SqlExpressions.nullConstant())),
						SqlOperators.assign(TYPE_SPECIFIC_DATA_COLUMN,
								SqlExpressions.column(pgAttribute, "atttypmod")),
						SqlOperators.assign(TYPE_STORAGE_COLUMN, SqlExpressions.column(pgAttribute, "attstorage")),
						SqlOperators.assign(COLLATION_COLUMN, SqlExpressions.column(pgCollation, "collname")),
						SqlOperators.assign(NOT_NULLABLE_COLUMN, SqlExpressions.column(pgAttribute, "attnotnull")),
						SqlOperators.assign(HAS_DEFAULT_COLUMN, SqlExpressions.column(pgAttribute, "atthasdef")),
						SqlOperators.assign(DEFAULT_VALUE_COLUMN,
								SqlExpressions.sqlFunction("pg_get_expr", SqlExpressions.column(pgAttrdef, "adbin"),
										SqlExpressions.column(pgAttrdef, "adrelid")))),
				SqlOperators.from(SqlOperators.leftJoin(
						SqlOperators.leftJoin(
								SqlOperators.join(SqlOperators.join(pgAttribute, pgClass,
										SqlOperators.on(SqlExpressions.and(
												SqlExpressions.eq(SqlExpressions.oid(pgClass),
														SqlExpressions.column(pgAttribute, "attrelid")),
												SqlExpressions.eq(SqlExpressions.column(pgClass, "relkind"),
														SqlExpressions.constant(PostgresqlTypes.text(), "r"))))),
										pgNamespace,
										SqlOperators.on(SqlExpressions.and(
												SqlExpressions.eq(SqlExpressions.column(pgClass, "relnamespace"),
														SqlExpressions.oid(pgNamespace)),
												SqlExpressions.eq(SqlExpressions.column(pgNamespace, "nspname"),
														SqlExpressions.constant(PostgresqlTypes.text(), "public"))))),
								pgCollation, SqlOperators.on(SqlExpressions.eq(
										SqlExpressions.column(pgAttribute, "attcollation"),
										SqlExpressions.oid(pgCollation)))),
						pgAttrdef,
						SqlOperators.on(SqlExpressions.and(
								SqlExpressions.eq(SqlExpressions.column(pgAttrdef, "adrelid"),
										SqlExpressions.column(pgAttribute, "attrelid")),
								SqlExpressions.eq(SqlExpressions.column(pgAttrdef, "adnum"),
										SqlExpressions.column(pgAttribute, "attnum")))))),
				SqlOperators.where(SqlExpressions.and(
						SqlExpressions.not(SqlExpressions.column(pgAttribute, "attisdropped")),
						SqlExpressions.gt(SqlExpressions.column(pgAttribute, "attnum"), SqlExpressions.constant(0)))),
				SqlOperators.orderBy(SqlExpressions.column(pgClass, "relname"),
						SqlExpressions.column(pgAttribute, "attnum")));
	}

	/**
	 * Lists public-schema indexes on ordinary tables, with the table oid and name, uniqueness,
	 * clustering and indkey as text, sorted by table and then index name. A left join to
	 * pg_constraint through conindid decides which side is returned: true returns only the indexes
	 * that back a constraint, along with its contype; false returns only the others. The namespace
	 * filter is applied to the index's relation.
	 */
	private SelectOperator selectIndexes(boolean constraints)
	{
		TableReference pgIndex = SqlOperators.schemaTable(PG_CATALOG, "pg_index");
		TableReference pgClassForIndexes = SqlOperators.schemaTable(PG_CATALOG, "pg_class");
		TableReference pgClassForTables = SqlOperators.schemaTable(PG_CATALOG, "pg_class");
		TableReference pgNamespace = SqlOperators.schemaTable(PG_CATALOG, "pg_namespace");
		TableReference pgConstraint = SqlOperators.schemaTable(PG_CATALOG, "pg_constraint");

		// True when the left join found no constraint using this index.
		SqlExpression notConstraintCondition = SqlExpressions.isNull(SqlExpressions.oid(pgConstraint));

		return SqlOperators.select(
				SqlOperators.columns(
						SqlOperators.assign(TABLE_OID_COLUMN, SqlExpressions.column(pgIndex, "indrelid")),
						SqlOperators.assign(TABLE_NAME_COLUMN, SqlExpressions.column(pgClassForTables, "relname")),
						SqlOperators.assign(INDEX_NAME_COLUMN, SqlExpressions.column(pgClassForIndexes, "relname")),
						SqlOperators.assign(IS_UNIQUE_COLUMN, SqlExpressions.column(pgIndex, "indisunique")),
						SqlOperators.assign(IS_CLUSTERED_COLUMN,
								SqlExpressions.column(pgIndex, "indisclustered")),
						SqlOperators.assign(INDEX_COLUMNS_COLUMN,
								SqlExpressions.cast(SqlExpressions.column(pgIndex, "indkey"),
										PostgresqlTypes.text())),
						SqlOperators.assign(CONSTRAINT_TYPE_COLUMN,
								SqlExpressions.column(pgConstraint, "contype"))),
				SqlOperators.from(
						SqlOperators.join(
								SqlOperators
										.join(SqlOperators.join(
												SqlOperators.leftJoin(pgIndex, pgConstraint,
														SqlOperators.on(
																SqlExpressions.eq(
																		SqlExpressions.column(pgIndex, "indexrelid"),
																		SqlExpressions.column(pgConstraint,
																				"conindid")))),
												pgClassForIndexes,
												SqlOperators.on(SqlExpressions.and(
														SqlExpressions.eq(
																SqlExpressions.column(pgIndex, "indexrelid"),
																SqlExpressions.oid(pgClassForIndexes)),
														SqlExpressions.eq(
																SqlExpressions.column(pgClassForIndexes, "relkind"),
																SqlExpressions.constant(PostgresqlTypes.text(), "i"))))),
												pgClassForTables,
												SqlOperators.on(SqlExpressions.and(
														SqlExpressions.eq(SqlExpressions.column(pgIndex, "indrelid"),
																SqlExpressions.oid(pgClassForTables)),
														SqlExpressions.eq(
																SqlExpressions.column(pgClassForTables, "relkind"),
																SqlExpressions.constant(PostgresqlTypes.text(), "r"))))),
										pgNamespace, SqlOperators.on(SqlExpressions.and(
												SqlExpressions.eq(SqlExpressions.oid(pgNamespace),
														SqlExpressions.column(pgClassForIndexes, "relnamespace")),
												SqlExpressions.eq(SqlExpressions.column(pgNamespace, "nspname"),
														SqlExpressions.constant(PostgresqlTypes.text(), "public")))))),
				SqlOperators.where(constraints ? SqlExpressions.not(notConstraintCondition) : notConstraintCondition),
				SqlOperators.orderBy(SqlExpressions.column(pgClassForTables, "relname"),
						SqlExpressions.column(pgClassForIndexes, "relname")));
	}

	/**
	 * Selects the relnames of views (relkind 'v') whose namespace is public; no order is imposed.
	 */
	private SelectOperator selectViewNames()
	{
		TableReference pgClass = SqlOperators.schemaTable(PG_CATALOG, "pg_class");
		TableReference pgNamespace = SqlOperators.schemaTable(PG_CATALOG, "pg_namespace");
		return SqlOperators
				.select(SqlOperators.columns(
						SqlOperators.assign(VIEW_NAME_COLUMN, SqlExpressions.column(pgClass, "relname"))),
						SqlOperators.from(SqlOperators.join(pgClass, pgNamespace,
								SqlOperators.on(SqlExpressions.and(
										SqlExpressions.eq(SqlExpressions.oid(pgNamespace),
												SqlExpressions.column(pgClass, "relnamespace")),
										SqlExpressions.eq(SqlExpressions.column(pgNamespace, "nspname"),
												SqlExpressions.constant(PostgresqlTypes.text(), "public")))))),
						SqlOperators.where(SqlExpressions.eq(SqlExpressions.column(pgClass, "relkind"),
								SqlExpressions.constant(PostgresqlTypes.text(), "v"))));
	}
}

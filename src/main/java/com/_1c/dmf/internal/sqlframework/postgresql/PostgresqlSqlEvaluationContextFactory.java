/*
 * Builds the PostgreSQL evaluation contexts that turn SQL model objects (types, expressions,
 * statements, table sources) into PostgreSQL text. Evaluators are grouped into maps keyed by the
 * model class each one handles, so a context can find the evaluator for an object by its class.
 * The type, expression and table-source maps depend on no settings, so they are built once when
 * the class loads and shared by every factory and context. The statement map depends on the
 * null-ordering flag and tablespace names given to the constructor, so each factory builds its
 * own. Each call to create pairs these maps with that call's parameters and version provider in a
 * new SqlEvaluationContext.
 */
package com._1c.dmf.internal.sqlframework.postgresql;

import com._1c.dmf.common.evaluation.IEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.CastSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.DateDiffSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.DateTimePartSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.GetJsonbObjectElementSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.IndexOfSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.LikeSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.LocalDateTimeConstantSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.OidSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.RegExpMatchSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.SizeSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.StuffSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.SubstringSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.ToCharSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.expressions.ToDateTimeSqlExpressionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.AlterTableOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.CloseCursorOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.ColumnDefinitionEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.CombinationQueryEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.CreateIndexOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.CreateTableOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.CreateViewOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.DeclareCursorOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.DeleteOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.DropIndexOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.DropTableOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.DropViewOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.FetchFromCursorOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.InsertOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.RenameOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.SelectOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.TruncateTableOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.operators.UpdateOperatorEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.tablesources.DualEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.tablesources.JoinedTableEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.tablesources.MultiTableSourceEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.tablesources.SubQueryTableSourceEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.tablesources.TableReferenceEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.BigIntegerPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.BinaryDataSqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.BitPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.BooleanPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.ByteAPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.CharPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.CiTextPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.DatePostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.Int2PostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.Int4PostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.IntegerSqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.MCharPostgresqlTypeEvalutator;
import com._1c.dmf.internal.sqlframework.postgresql.types.MVarcharPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.NumericPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.RealPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.Serial4PostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.StringSqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.TextPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.TimePostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.TimestampPostgresqlTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.UuidPostgresTypeEvaluator;
import com._1c.dmf.internal.sqlframework.postgresql.types.VarcharPostgresqlTypeEvaluator;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.expressions.AbsSqlExpression;
import com._1c.dmf.sql.expressions.AndSqlExpression;
import com._1c.dmf.sql.expressions.AssertSqlExpression;
import com._1c.dmf.sql.expressions.AtTimeZoneSqlExpression;
import com._1c.dmf.sql.expressions.AvgSqlExpression;
import com._1c.dmf.sql.expressions.BitwiseAndSqlExpression;
import com._1c.dmf.sql.expressions.CeilingSqlExpression;
import com._1c.dmf.sql.expressions.CoalesceSqlExpression;
import com._1c.dmf.sql.expressions.ConcatSqlExpression;
import com._1c.dmf.sql.expressions.ConstantSqlExpression;
import com._1c.dmf.sql.expressions.DateAddSqlExpression;
import com._1c.dmf.sql.expressions.DateTruncSqlExpression;
import com._1c.dmf.sql.expressions.DivideSqlExpression;
import com._1c.dmf.sql.expressions.EqSqlExpression;
import com._1c.dmf.sql.expressions.FloorSqlExpression;
import com._1c.dmf.sql.expressions.GetJsonArrayElementExpression;
import com._1c.dmf.sql.expressions.GtSqlExpression;
import com._1c.dmf.sql.expressions.GteSqlExpression;
import com._1c.dmf.sql.expressions.GuardedValueSqlExpression;
import com._1c.dmf.sql.expressions.IsDistinctFromSqlExpression;
import com._1c.dmf.sql.expressions.IsNotDistinctFromSqlExpression;
import com._1c.dmf.sql.expressions.IsNullSqlExpression;
import com._1c.dmf.sql.expressions.JsonbBuildArrayExpression;
import com._1c.dmf.sql.expressions.JsonbBuildObjectExpression;
import com._1c.dmf.sql.expressions.LeftPadSqlExpression;
import com._1c.dmf.sql.expressions.LeftShiftSqlExpression;
import com._1c.dmf.sql.expressions.LeftTrimSqlExpression;
import com._1c.dmf.sql.expressions.LengthSqlExpression;
import com._1c.dmf.sql.expressions.Log10SqlExpression;
import com._1c.dmf.sql.expressions.LtSqlExpression;
import com._1c.dmf.sql.expressions.LteSqlExpression;
import com._1c.dmf.sql.expressions.MaxSqlExpression;
import com._1c.dmf.sql.expressions.MinSqlExpression;
import com._1c.dmf.sql.expressions.ModuloSqlExpression;
import com._1c.dmf.sql.expressions.MultiplySqlExpression;
import com._1c.dmf.sql.expressions.NeSqlExpression;
import com._1c.dmf.sql.expressions.NotNullSqlExpression;
import com._1c.dmf.sql.expressions.NotSqlExpression;
import com._1c.dmf.sql.expressions.NvlSqlExpression;
import com._1c.dmf.sql.expressions.OrSqlExpression;
import com._1c.dmf.sql.expressions.PlusSqlExpression;
import com._1c.dmf.sql.expressions.ReplaceSqlExpression;
import com._1c.dmf.sql.expressions.ReplicateSqlExpression;
import com._1c.dmf.sql.expressions.RightTrimSqlExpression;
import com._1c.dmf.sql.expressions.RoundSqlExpression;
import com._1c.dmf.sql.expressions.RowConstructorSqlExpression;
import com._1c.dmf.sql.expressions.SignSqlExpression;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.expressions.SubtractSqlExpression;
import com._1c.dmf.sql.expressions.SumSqlExpression;
import com._1c.dmf.sql.expressions.ToLowerSqlExpression;
import com._1c.dmf.sql.expressions.ToUpperSqlExpression;
import com._1c.dmf.sql.expressions.TruncateSqlExpression;
import com._1c.dmf.sql.expressions.UnicodeSqlExpression;
import com._1c.dmf.sql.expressions.XorSqlExpression;
import com._1c.dmf.sqlframework.IDbmsVersionProvider;
import com._1c.dmf.sqlframework.engine.EvaluatedSqlExpression;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.ISqlEvaluationContextFactory;
import com._1c.dmf.sqlframework.engine.ISqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.ISqlIdentifierEvaluator;
import com._1c.dmf.sqlframework.engine.ISqlOperatorEvaluator;
import com._1c.dmf.sqlframework.engine.ISqlTypeEvaluator;
import com._1c.dmf.sqlframework.engine.ITableSourceEvaluator;
import com._1c.dmf.sqlframework.engine.SqlEvaluationContext;
import com._1c.dmf.sqlframework.engine.expressions.BinaryAssociativeOperatorSqlEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.BinaryOperatorSqlEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.ColumnSqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.ConstantSqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.ParamSqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.RawSqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.SqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.SqlFunctionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.SqlFunctionSqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.SqlFunctionWithDistinctEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.StandardSqlCaseExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.StandardSqlCountFunctionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.StandardSqlExistsOperatorEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.StandardSqlInOperatorEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.StandardSqlInSubQueryOperatorEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.StandardSqlNotExistsOperatorEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.StandardSqlUnarySignOperatorEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.SubQuerySqlExpressionEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.UnaryOperatorSqlEvaluator;
import com._1c.dmf.sqlframework.engine.expressions.VarArgsSqlFunctionEvaluator;
import com._1c.dmf.sqlframework.postgresql.PostgresqlFunctions;
import com.e1c.annotations.Nullable;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

public final class PostgresqlSqlEvaluationContextFactory implements ISqlEvaluationContextFactory
{
    /**
     * Keyed by each evaluator's evaluableType. Maps.uniqueIndex throws IllegalArgumentException if
     * two evaluators report the same class, so adding a second evaluator for a type already listed
     * makes class initialization fail with ExceptionInInitializerError rather than silently
     * replacing the first.
     */
    private static final ImmutableMap<Class<?>, ISqlTypeEvaluator<?>> SQL_TYPE_EVALUATORS =
            Maps.uniqueIndex(getSqlTypeEvaluators(), IEvaluator::evaluableType);

    /**
     * Built once at class load and shared by every context from every factory instance, so the
     * evaluators in it are used by many contexts at once. The same uniqueness rule applies: two
     * expression evaluators for one class stop the class from loading.
     */
    private static final ImmutableMap<Class<?>, ISqlExpressionEvaluator<?>> EXPRESSION_EVALUATORS =
            Maps.uniqueIndex(getExpressionEvaluators(), IEvaluator::evaluableType);

    /**
     * Maps each table-source model class (a plain table, joins, a subquery, multiple sources and
     * the dual pseudo-source) to its evaluator, with the same one-evaluator-per-class rule.
     */
    private static final ImmutableMap<Class<?>, ITableSourceEvaluator<?>> TABLE_SOURCE_EVALUATORS =
            Maps.uniqueIndex(getTableSources(), IEvaluator::evaluableType);

    /**
     * Passed unchanged to every context this factory creates, so all of them share one identifier
     * evaluator instance.
     */
    private final ISqlIdentifierEvaluator sqlIdentifierEvaluator;
    /**
     * Per instance rather than static because several statement evaluators take the constructor's
     * null-ordering flag or tablespace names, which may differ between factories.
     */
    private final ImmutableMap<Class<?>, ISqlOperatorEvaluator<?>> operatorEvaluators;

    /**
     * nullsFirst reaches the SELECT, combination-query and CREATE INDEX evaluators. The data
     * tablespace name reaches only CREATE TABLE, and the index tablespace name only CREATE INDEX.
     * Either name may be null.
     */
    public PostgresqlSqlEvaluationContextFactory(PostgresqlSqlIdentifierEvaluator sqlIdentifierEvaluator,
            boolean nullsFirst, @Nullable String dataTablespaceName, @Nullable String indexTablespaceName)
    {
        // Stored as the narrower ISqlIdentifierEvaluator type, although the constructor requires
        // the PostgreSQL implementation.
        this.sqlIdentifierEvaluator = sqlIdentifierEvaluator;
        // Strings.nullToEmpty turns a null tablespace name into an empty string, so the statement
        // evaluators never receive null. If two statement evaluators share an evaluableType,
        // uniqueIndex throws IllegalArgumentException here and the factory is never built.
        operatorEvaluators = Maps.uniqueIndex(getOperatorEvaluators(nullsFirst, Strings.nullToEmpty(dataTablespaceName),
                Strings.nullToEmpty(indexTablespaceName)), IEvaluator::evaluableType);
    }

    /**
     * Each call yields a new context. Only the parameter map is specific to the call, while all
     * evaluator maps are shared with earlier and later contexts.
     */
    @Override
    public ISqlEvaluationContext create(Map<SqlIdentifier, ConstantSqlExpression> paramsMap,
            IDbmsVersionProvider versionProvider)
    {
        // ImmutableMap.copyOf takes a snapshot of paramsMap, so later changes to the caller's map
        // do not reach this context. It also throws NullPointerException if the map holds a null
        // key or value. Arguments follow the SqlEvaluationContext constructor order: identifier
        // evaluator, parameters, types, statements, table sources, expressions, version provider.
        return new SqlEvaluationContext(sqlIdentifierEvaluator, ImmutableMap.copyOf(paramsMap), SQL_TYPE_EVALUATORS,
                operatorEvaluators, TABLE_SOURCE_EVALUATORS, EXPRESSION_EVALUATORS, versionProvider);
    }

    /**
     * Static and package-private, and called once from the static initializer of
     * SQL_TYPE_EVALUATORS. It reads no other static field, so it does not depend on the order in
     * which the static fields are initialized.
     */
    static Set<ISqlTypeEvaluator<?>> getSqlTypeEvaluators()
    {
        // Mixes general type evaluators (binary data, integer, string) with ones named after
        // PostgreSQL column types. Each must report a distinct evaluableType, or building
        // SQL_TYPE_EVALUATORS fails.
        return ImmutableSet.of(new BinaryDataSqlTypeEvaluator(), new IntegerSqlTypeEvaluator(),
                new StringSqlTypeEvaluator(), new BigIntegerPostgresqlTypeEvaluator(), new BitPostgresqlTypeEvaluator(),
                new BooleanPostgresqlTypeEvaluator(), new ByteAPostgresqlTypeEvaluator(),
                new UuidPostgresTypeEvaluator(), new Int2PostgresqlTypeEvaluator(), new Int4PostgresqlTypeEvaluator(),
                new MCharPostgresqlTypeEvalutator(), new MVarcharPostgresqlTypeEvaluator(),
                new VarcharPostgresqlTypeEvaluator(), new CharPostgresqlTypeEvaluator(),
                new NumericPostgresqlTypeEvaluator(), new RealPostgresqlTypeEvaluator(),
                new Serial4PostgresqlTypeEvaluator(), new TextPostgresqlTypeEvaluator(),
                new CiTextPostgresqlTypeEvaluator(), new DatePostgresqlTypeEvaluator(),
                new TimePostgresqlTypeEvaluator(), new TimestampPostgresqlTypeEvaluator());
    }

    /**
     * Defines how each expression class is rendered. Most entries are generic engine evaluators
     * given the target's class and a PostgreSQL function name or operator token. A few are
     * dedicated PostgreSQL evaluators, and one (date addition) is an inline lambda. Several model
     * names differ from the PostgreSQL name they produce, such as Nvl to COALESCE, Replicate to
     * REPEAT, Truncate to TRUNC, Unicode to ASCII, Log10 to LOG and Xor to #.
     */
    static Set<ISqlExpressionEvaluator<?>> getExpressionEvaluators()
    {
        // unaryFunctionEvaluator and binaryFunctionEvaluator give the function name and the number
        // of arguments. The general SqlFunctionEvaluator constructor takes one accessor lambda per
        // argument instead, in the order the arguments appear in the call. For example, lpad takes
        // string, length, fill in that order. Reordering those lambdas reorders the generated
        // arguments.
        return ImmutableSet.of(SqlFunctionEvaluator.unaryFunctionEvaluator(AbsSqlExpression.class, "ABS"),
                SqlFunctionEvaluator.binaryFunctionEvaluator(AssertSqlExpression.class, "assert"),
                new SizeSqlExpressionEvaluator(),
                new BinaryAssociativeOperatorSqlEvaluator(AndSqlExpression.class, "AND"),
                new SqlFunctionWithDistinctEvaluator<>(AvgSqlExpression.class, "AVG",
                        expression -> expression.isDistinct(), expression -> expression.getOperand()),
                new BinaryOperatorSqlEvaluator(BitwiseAndSqlExpression.class, "&"),
                new StandardSqlCaseExpressionEvaluator(), new CastSqlExpressionEvaluator(),
                SqlFunctionEvaluator.unaryFunctionEvaluator(CeilingSqlExpression.class, "CEILING"),
                SqlFunctionEvaluator.unaryFunctionEvaluator(FloorSqlExpression.class, "FLOOR"),
                new VarArgsSqlFunctionEvaluator<>(CoalesceSqlExpression.class, "COALESCE",
                        expression -> expression.getArguments()), new ColumnSqlExpressionEvaluator(),
                new BinaryAssociativeOperatorSqlEvaluator(ConcatSqlExpression.class, "||"),
                new ConstantSqlExpressionEvaluator(), new StandardSqlCountFunctionEvaluator(),
                new DateTimePartSqlExpressionEvaluator(),
                new SqlFunctionEvaluator<>(DateTruncSqlExpression.class, "DATE_TRUNC",
                        expression -> SqlExpressions.rawSql("'"
                                + DatesHelper.getSqlDatePartName(expression, expression.getPrecision()) + "'"),
                        expression -> expression.getExpression()), new BinaryOperatorSqlEvaluator(DivideSqlExpression.class, "/"),
                new BinaryOperatorSqlEvaluator(EqSqlExpression.class, "="), new StandardSqlExistsOperatorEvaluator(),
                new BinaryOperatorSqlEvaluator(GtSqlExpression.class, ">"),
                new BinaryOperatorSqlEvaluator(GteSqlExpression.class, ">="), new StandardSqlInOperatorEvaluator(),
                new StandardSqlInSubQueryOperatorEvaluator(), new IndexOfSqlExpressionEvaluator(),
                new UnaryOperatorSqlEvaluator(IsNullSqlExpression.class,
                        UnaryOperatorSqlEvaluator.UnaryOperatorType.POSTFIX, "IS NULL"),
                new BinaryOperatorSqlEvaluator(IsDistinctFromSqlExpression.class, "IS DISTINCT FROM"),
                new BinaryOperatorSqlEvaluator(IsNotDistinctFromSqlExpression.class, "IS NOT DISTINCT FROM"),
                SqlFunctionEvaluator.unaryFunctionEvaluator(MaxSqlExpression.class, "MAX"),
                SqlFunctionEvaluator.unaryFunctionEvaluator(MinSqlExpression.class, "MIN"),
                new SqlFunctionEvaluator<>(LeftPadSqlExpression.class, "lpad", expression -> expression.getString(),
                        expression -> expression.getLength(), expression -> expression.getFill()),
                new BinaryOperatorSqlEvaluator(LeftShiftSqlExpression.class, "<<"),
                SqlFunctionEvaluator.unaryFunctionEvaluator(LeftTrimSqlExpression.class, "LTRIM"),
                SqlFunctionEvaluator.unaryFunctionEvaluator(LengthSqlExpression.class, "LENGTH"),
                new LikeSqlExpressionEvaluator(), new BinaryOperatorSqlEvaluator(LtSqlExpression.class, "<"),
                new BinaryOperatorSqlEvaluator(LteSqlExpression.class, "<="),
                new LocalDateTimeConstantSqlExpressionEvaluator(),
                SqlFunctionEvaluator.unaryFunctionEvaluator(Log10SqlExpression.class, "LOG"),
                new BinaryOperatorSqlEvaluator(ModuloSqlExpression.class, "%"),
                new BinaryAssociativeOperatorSqlEvaluator(MultiplySqlExpression.class, "*"),
                new BinaryOperatorSqlEvaluator(NeSqlExpression.class, "<>"),
                new UnaryOperatorSqlEvaluator(NotSqlExpression.class,
                        UnaryOperatorSqlEvaluator.UnaryOperatorType.PREFIX, "NOT"),
                new StandardSqlNotExistsOperatorEvaluator(), new UnaryOperatorSqlEvaluator(NotNullSqlExpression.class,
                        UnaryOperatorSqlEvaluator.UnaryOperatorType.POSTFIX, "IS NOT NULL"),
                SqlFunctionEvaluator.binaryFunctionEvaluator(NvlSqlExpression.class, "COALESCE"),
                new OidSqlExpressionEvaluator(), new SqlFunctionSqlExpressionEvaluator(),
                new BinaryAssociativeOperatorSqlEvaluator(OrSqlExpression.class, "OR"),
                new ParamSqlExpressionEvaluator(), new BinaryAssociativeOperatorSqlEvaluator(PlusSqlExpression.class, "+"),
                new RawSqlExpressionEvaluator(), new RegExpMatchSqlExpressionEvaluator(),
                new SqlFunctionEvaluator<>(ReplaceSqlExpression.class, "REPLACE", expression -> expression.getString(),
                        expression -> expression.getPattern(), expression -> expression.getStringToReplace()),
                SqlFunctionEvaluator.binaryFunctionEvaluator(ReplicateSqlExpression.class, "REPEAT"),
                SqlFunctionEvaluator.unaryFunctionEvaluator(RightTrimSqlExpression.class, "RTRIM"),
                SqlFunctionEvaluator.binaryFunctionEvaluator(RoundSqlExpression.class, "ROUND"),
                new VarArgsSqlFunctionEvaluator<>(RowConstructorSqlExpression.class, "ROW",
                        expression -> expression.getArguments()),
                SqlFunctionEvaluator.unaryFunctionEvaluator(SignSqlExpression.class, "SIGN"),
                new StuffSqlExpressionEvaluator(), new SubQuerySqlExpressionEvaluator(),
                new SubstringSqlExpressionEvaluator(), new BinaryOperatorSqlEvaluator(SubtractSqlExpression.class, "-"),
                new SqlFunctionWithDistinctEvaluator<>(SumSqlExpression.class, "SUM",
                        expression -> expression.isDistinct(), expression -> expression.getOperand()),
                new ToCharSqlExpressionEvaluator(), new ToDateTimeSqlExpressionEvaluator(),
                SqlFunctionEvaluator.unaryFunctionEvaluator(ToLowerSqlExpression.class, "LOWER"),
                SqlFunctionEvaluator.unaryFunctionEvaluator(ToUpperSqlExpression.class, "UPPER"),
                SqlFunctionEvaluator.binaryFunctionEvaluator(TruncateSqlExpression.class, "TRUNC"),
                new StandardSqlUnarySignOperatorEvaluator(),
                SqlFunctionEvaluator.unaryFunctionEvaluator(UnicodeSqlExpression.class, "ASCII"),
                new BinaryOperatorSqlEvaluator(XorSqlExpression.class, "#"),
                new VarArgsSqlFunctionEvaluator<>(JsonbBuildArrayExpression.class, "jsonb_build_array",
                        expression -> expression.getArguments()),
                new BinaryOperatorSqlEvaluator(GetJsonArrayElementExpression.class, "->"),
                new VarArgsSqlFunctionEvaluator<>(JsonbBuildObjectExpression.class, "jsonb_build_object",
                        expression -> expression.getArguments()), new GetJsonbObjectElementSqlExpressionEvaluator(),
                new SqlExpressionEvaluator<>(DateAddSqlExpression.class, (dateAdd, evaluationContext) -> {
                    // Adds a whole-unit interval scaled by the count rather than building the
                    // interval text from the number. For a date operand d, a number operand 3 and
                    // a part name P from DatesHelper, this yields d + (3 * '1 P'::INTERVAL). Both
                    // operands go through getSqlWithBracketsIfNeeded so that a compound operand
                    // such as x - y keeps its grouping inside the addition and the multiplication.
                    return EvaluatedSqlExpression.evaluateToBracketsNeeded("%s + (%s * '1 %s'::INTERVAL)",
                            evaluationContext.evaluate(dateAdd.getDate()).getSqlWithBracketsIfNeeded(),
                            evaluationContext.evaluate(dateAdd.getNumber()).getSqlWithBracketsIfNeeded(),
                            DatesHelper.getSqlDatePartName(dateAdd, dateAdd.getPart()));
                }),
                new SqlFunctionEvaluator<>(AtTimeZoneSqlExpression.class, PostgresqlFunctions.AT_TIME_ZONE,
                        expression -> expression.getDateTime(), expression -> expression.getTimeZone()),
                new DateDiffSqlExpressionEvaluator(),
                new SqlFunctionEvaluator<>(GuardedValueSqlExpression.class, "guardedValue",
                        expression -> expression.getCondition(), expression -> expression.getMessage(),
                        expression -> expression.getValue()));
    }

    /**
     * Called from each constructor, so every factory gets fresh statement evaluator instances
     * built with its own settings. The tablespace names arrive already converted from null to
     * empty by the constructor.
     */
    static Set<ISqlOperatorEvaluator<?>> getOperatorEvaluators(boolean nullsFirst, String dataTableSpaceName,
            String indexTableSpaceName)
    {
        // One instance is shared by the ALTER TABLE and CREATE TABLE evaluators, so both render
        // column definitions the same way.
        ColumnDefinitionEvaluator columnDefinitionEvaluator = new ColumnDefinitionEvaluator();
        // nullsFirst reaches CombinationQueryEvaluator, CreateIndexOperatorEvaluator and
        // SelectOperatorEvaluator, and no other evaluator here. The index tablespace name goes
        // only to CREATE INDEX and the data tablespace name only to CREATE TABLE. The cursor
        // statements (declare, fetch, close) sit alongside the DDL and DML evaluators in one map
        // keyed by statement class.
        return ImmutableSet.of(new AlterTableOperatorEvaluator(columnDefinitionEvaluator),
                new CombinationQueryEvaluator(nullsFirst), new CreateIndexOperatorEvaluator(indexTableSpaceName, nullsFirst),
                new CreateTableOperatorEvaluator(dataTableSpaceName, columnDefinitionEvaluator),
                new CreateViewOperatorEvaluator(), new DeleteOperatorEvaluator(), new DropIndexOperatorEvaluator(),
                new DropTableOperatorEvaluator(), new DropViewOperatorEvaluator(), new TruncateTableOperatorEvaluator(),
                new InsertOperatorEvaluator(), new RenameOperatorEvaluator(), new SelectOperatorEvaluator(nullsFirst),
                new UpdateOperatorEvaluator(), new DeclareCursorOperatorEvaluator(),
                new FetchFromCursorOperatorEvaluator(), new CloseCursorOperatorEvaluator());
    }

    /**
     * Static and package-private like the other builders, and called once from the static
     * initializer of TABLE_SOURCE_EVALUATORS.
     */
    static Set<ITableSourceEvaluator<?>> getTableSources()
    {
        // Each evaluator handles a different table-source model class. A second evaluator for the
        // same class would make uniqueIndex throw while the class loads.
        return ImmutableSet.of(new DualEvaluator(), new TableReferenceEvaluator(), new MultiTableSourceEvaluator(),
                new JoinedTableEvaluator(), new SubQueryTableSourceEvaluator());
    }
}

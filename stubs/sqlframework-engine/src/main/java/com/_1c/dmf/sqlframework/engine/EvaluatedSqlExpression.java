// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sqlframework.engine;

/**
 * The SQL text of an expression, and whether it needs brackets inside another expression.
 */
public final class EvaluatedSqlExpression
{
    private final String sql;
    private final boolean bracketsNeeded;

    private EvaluatedSqlExpression(String sql, boolean bracketsNeeded)
    {
        this.sql = sql;
        this.bracketsNeeded = bracketsNeeded;
    }

    /**
     * The text as it is.
     */
    public static EvaluatedSqlExpression evaluateTo(String sql)
    {
        return new EvaluatedSqlExpression(sql, false);
    }

    /**
     * The format filled with {@link String#format}.
     */
    public static EvaluatedSqlExpression evaluateTo(String format, Object... args)
    {
        return new EvaluatedSqlExpression(args.length == 0 ? format : String.format(format, args), false);
    }

    public static EvaluatedSqlExpression evaluateToBracketsNeeded(String sql)
    {
        return new EvaluatedSqlExpression(sql, true);
    }

    public static EvaluatedSqlExpression evaluateToBracketsNeeded(String format, Object... args)
    {
        return new EvaluatedSqlExpression(args.length == 0 ? format : String.format(format, args), true);
    }

    public String getSql()
    {
        return sql;
    }

    public String getSqlWithBracketsIfNeeded()
    {
        return bracketsNeeded ? "(" + sql + ")" : sql;
    }

    @Override
    public String toString()
    {
        return sql;
    }
}

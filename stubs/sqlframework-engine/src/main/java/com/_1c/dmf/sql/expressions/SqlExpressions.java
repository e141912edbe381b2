// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.types.IntegerSqlType;
import com.e1c.annotations.Nullable;

import java.util.Arrays;

/**
 * Factories of expressions.
 */
public final class SqlExpressions
{
    private SqlExpressions()
    {
    }

    public static RawSqlExpression rawSql(String sql)
    {
        return new RawSqlExpression(sql);
    }

    public static ConstantSqlExpression constant(int value)
    {
        return new ConstantSqlExpression(new IntegerSqlType(), value);
    }

    public static ConstantSqlExpression constant(SqlType type, @Nullable Object value)
    {
        return new ConstantSqlExpression(type, value);
    }

    /**
     * A constant with no type, which is written as NULL.
     */
    public static ConstantSqlExpression nullConstant()
    {
        return new ConstantSqlExpression(null, null);
    }

    public static ColumnSqlExpression column(TableReference table, String columnName)
    {
        return new ColumnSqlExpression(table.getAlias(), columnName);
    }

    /**
     * The conjunction of all the operands, grouped from the left.
     */
    public static SqlExpression and(SqlExpression first, SqlExpression... others)
    {
        SqlExpression result = first;
        for (SqlExpression other : others)
        {
            result = new AndSqlExpression(result, other);
        }
        return result;
    }

    public static EqSqlExpression eq(SqlExpression left, SqlExpression right)
    {
        return new EqSqlExpression(left, right);
    }

    public static GtSqlExpression gt(SqlExpression left, SqlExpression right)
    {
        return new GtSqlExpression(left, right);
    }

    public static NotSqlExpression not(SqlExpression operand)
    {
        return new NotSqlExpression(operand);
    }

    public static IsNullSqlExpression isNull(SqlExpression operand)
    {
        return new IsNullSqlExpression(operand);
    }

    public static OidSqlExpression oid(TableReference table)
    {
        return new OidSqlExpression(table.getAlias());
    }

    public static SqlFunctionSqlExpression sqlFunction(String name, SqlExpression... arguments)
    {
        return new SqlFunctionSqlExpression(name, Arrays.asList(arguments));
    }

    public static CastSqlExpression cast(SqlExpression expression, SqlType dataType)
    {
        return new CastSqlExpression(expression, dataType);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;
import com.e1c.annotations.Nullable;

/**
 * The definition of a column: type, collation, nullability, default, identity, key and computed value.
 */
public final class ColumnDefinition
{
    private final SqlType sqlType;
    @Nullable
    private final SqlIdentifier collationName;
    private final boolean nullable;
    @Nullable
    private final SqlExpression defaultExpression;
    private final boolean identityColumn;
    private final boolean primaryKey;
    @Nullable
    private final SqlExpression computedExpression;

    public ColumnDefinition(SqlType sqlType, @Nullable SqlIdentifier collationName, boolean nullable, @Nullable SqlExpression defaultExpression, boolean identityColumn, boolean primaryKey, @Nullable SqlExpression computedExpression)
    {
        this.sqlType = sqlType;
        this.collationName = collationName;
        this.nullable = nullable;
        this.defaultExpression = defaultExpression;
        this.identityColumn = identityColumn;
        this.primaryKey = primaryKey;
        this.computedExpression = computedExpression;
    }

    public SqlType getSqlType()
    {
        return sqlType;
    }

    @Nullable
    public SqlIdentifier getCollationName()
    {
        return collationName;
    }

    public boolean isNullable()
    {
        return nullable;
    }

    @Nullable
    public SqlExpression getDefaultExpression()
    {
        return defaultExpression;
    }

    public boolean isIdentityColumn()
    {
        return identityColumn;
    }

    public boolean isPrimaryKey()
    {
        return primaryKey;
    }

    @Nullable
    public SqlExpression getComputedExpression()
    {
        return computedExpression;
    }

    public ColumnDefinition withNullable(boolean nullable)
    {
        return new ColumnDefinition(sqlType, collationName, nullable, defaultExpression, identityColumn, primaryKey,
            computedExpression);
    }

    public ColumnDefinition withPrimaryKey(boolean primaryKey)
    {
        return new ColumnDefinition(sqlType, collationName, nullable, defaultExpression, identityColumn, primaryKey,
            computedExpression);
    }

    public ColumnDefinition withCollation(String collationName)
    {
        return new ColumnDefinition(sqlType, SqlIdentifier.name(collationName), nullable, defaultExpression,
            identityColumn, primaryKey, computedExpression);
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * CASE WHEN condition THEN result ... [ELSE otherwise] END.
 */
public final class CaseSqlExpression implements SqlExpression
{
    private final List<When> whens;
    @Nullable
    private final SqlExpression otherwise;

    public CaseSqlExpression(List<When> whens, @Nullable SqlExpression otherwise)
    {
        this.whens = ImmutableList.copyOf(whens);
        this.otherwise = otherwise;
    }

    public List<When> getWhens()
    {
        return whens;
    }

    @Nullable
    public SqlExpression getOtherwise()
    {
        return otherwise;
    }

    /**
     * One WHEN condition THEN result branch.
     */
    public static final class When
    {
        private final SqlExpression condition;
        private final SqlExpression result;

        public When(SqlExpression condition, SqlExpression result)
        {
            this.condition = condition;
            this.result = result;
        }

        public SqlExpression getCondition()
        {
            return condition;
        }

        public SqlExpression getResult()
        {
            return result;
        }
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.TableSource;

/**
 * Two table sources joined on a condition.
 */
public final class JoinedTable implements TableSource
{
    private final JoinType joinType;
    private final TableSource leftSource;
    private final TableSource rightSource;
    private final SqlExpression joinCondition;

    public JoinedTable(JoinType joinType, TableSource leftSource, TableSource rightSource, SqlExpression joinCondition)
    {
        this.joinType = joinType;
        this.leftSource = leftSource;
        this.rightSource = rightSource;
        this.joinCondition = joinCondition;
    }

    public JoinType getJoinType()
    {
        return joinType;
    }

    public TableSource getLeftSource()
    {
        return leftSource;
    }

    public TableSource getRightSource()
    {
        return rightSource;
    }

    public SqlExpression getJoinCondition()
    {
        return joinCondition;
    }

    /**
     * The kinds of join.
     */
    public enum JoinType
    {
        INNER, LEFT, RIGHT, FULL
    }
}

// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlType;

/**
 * The field of a JSONB object, read as the data type.
 */
public final class GetJsonbObjectElementExpression implements SqlExpression
{
    private final SqlExpression jsonbObject;
    private final String fieldName;
    private final SqlType dataType;

    public GetJsonbObjectElementExpression(SqlExpression jsonbObject, String fieldName, SqlType dataType)
    {
        this.jsonbObject = jsonbObject;
        this.fieldName = fieldName;
        this.dataType = dataType;
    }

    public SqlExpression getJsonbObject()
    {
        return jsonbObject;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public SqlType getDataType()
    {
        return dataType;
    }
}

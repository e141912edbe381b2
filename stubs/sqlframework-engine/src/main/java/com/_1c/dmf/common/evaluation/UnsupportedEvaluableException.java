// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.common.evaluation;

/**
 * Thrown when an object cannot be evaluated; it carries that object.
 */
public class UnsupportedEvaluableException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final transient Object evaluable;

    public UnsupportedEvaluableException(String message, Object evaluable)
    {
        super(message);
        this.evaluable = evaluable;
    }

    public UnsupportedEvaluableException(String message, Object evaluable, Throwable cause)
    {
        super(message, cause);
        this.evaluable = evaluable;
    }

    public Object getEvaluable()
    {
        return evaluable;
    }
}

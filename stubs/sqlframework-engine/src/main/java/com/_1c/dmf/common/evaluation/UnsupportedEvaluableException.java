// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.common.evaluation;

/**
 * Thrown when an object (the evaluable) cannot be evaluated.
 */
public class UnsupportedEvaluableException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public UnsupportedEvaluableException(String message, Object evaluable)
    {
        super(message);
    }

    public UnsupportedEvaluableException(String message, Object evaluable, Throwable cause)
    {
        super(message, cause);
    }
}

// Stand-in for the missing framework module com.e1c.g5rt.utils.common.
package com.e1c.g5rt.utils.common;

/**
 * Argument checks.
 */
public final class G5Preconditions
{
    private G5Preconditions()
    {
    }

    /**
     * Throws {@link IllegalArgumentException} when the argument is {@code null}.
     */
    public static <T> T checkArgumentNotNull(T argument)
    {
        if (argument == null)
        {
            throw new IllegalArgumentException("Argument must not be null");
        }
        return argument;
    }
}

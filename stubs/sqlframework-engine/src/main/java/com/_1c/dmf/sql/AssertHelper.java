// Stand-in for the missing framework module com._1c.dmf.sqlframework.engine.
package com._1c.dmf.sql;

import com.e1c.annotations.Nullable;

/**
 * Reads the messages that the server-side {@code assert} and {@code guardedValue} functions raise
 * with error code DF002: the assertion's text stands between {@code <assert>} and {@code </assert>}.
 */
public final class AssertHelper
{
    private static final String START = "<assert>";
    private static final String END = "</assert>";

    private AssertHelper()
    {
    }

    /**
     * The assertion's text, or {@code null} when the message holds none.
     */
    @Nullable
    public static String parseAssertMessage(@Nullable String serverMessage)
    {
        if (serverMessage == null)
        {
            return null;
        }
        int start = serverMessage.indexOf(START);
        int end = serverMessage.lastIndexOf(END);
        if (start < 0 || end < start + START.length())
        {
            return null;
        }
        return serverMessage.substring(start + START.length(), end);
    }

    /**
     * Whether the assertion's text is a JSON object or array.
     */
    public static boolean isJsonMsg(@Nullable String serverMessage)
    {
        String text = parseAssertMessage(serverMessage);
        if (text == null)
        {
            return false;
        }
        String trimmed = text.trim();
        return trimmed.startsWith("{") && trimmed.endsWith("}") || trimmed.startsWith("[") && trimmed.endsWith("]");
    }
}

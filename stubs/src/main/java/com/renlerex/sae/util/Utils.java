package com.renlerex.sae.util;

import com.renlerex.sae.redox.EntityFilterInterface;

/**
 * Stand-in for the host's general utilities.
 */
public final class Utils
{
    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    public static final boolean isWindows = OS.startsWith("windows");

    public static final boolean isMac = OS.startsWith("mac");

    /** Accepts every entity. */
    public static final EntityFilterInterface ACCEPT_ALL_FILTER = entity -> true;

    private Utils()
    {
    }

    /**
     * Replaces the characters that file names may not hold with underscores.
     */
    public static String replaceForbiddenCharsInFileName(String name)
    {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String getCurrentUser()
    {
        return System.getProperty("user.name");
    }

    /**
     * Cuts a longer text to the given length, ending it with "...".
     */
    public static String shortenStringToMaxLength(String text, int maxLength)
    {
        if (text == null || text.length() <= maxLength)
        {
            return text;
        }
        return text.substring(0, maxLength - 3) + "...";
    }
}

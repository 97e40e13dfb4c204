package com.renlerex.saf.core;

/**
 * Stand-in for the host's configured paths: the path of a name is the system property
 * "csm.path.name", else the given default.
 */
public final class ApplicationPaths
{
    private ApplicationPaths()
    {
    }

    public static String getPath(String name, String defaultPath)
    {
        return System.getProperty("csm.path." + name, defaultPath);
    }
}

package com.renlerex.saf.core.resource;

import com.renlerex.saf.core.Application;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's memory of recently used resources: the folder last used for each type
 * of resource during this run.
 */
public final class RecentResource
{
    private static final Map<String, File> DIRECTORIES = new HashMap<>();

    private RecentResource()
    {
    }

    /**
     * @param type a resource type name, such as "Ruleset"
     * @return the folder last used for the type, else the user-data folder
     */
    public static synchronized File getRecentDirectory(String type)
    {
        File folder = DIRECTORIES.get(type);
        return folder != null ? folder : Application.getUserDataDirectory();
    }

    public static synchronized void setRecentDirectory(String type, File folder)
    {
        DIRECTORIES.put(type, folder);
    }
}

package com.renlerex.saf.core.resource;

import com.renlerex.resource.Resource;

import java.io.File;

/**
 * Stand-in for the host's resource helpers.
 */
public final class ResourceUtils
{
    private ResourceUtils()
    {
    }

    /**
     * @return the folder of the resource as shown under its name, ending with a separator, so that
     * the location followed by the name gives the whole path; "" when the resource has no folder
     */
    public static String getPrettyLocation(Resource resource)
    {
        File folder = new File(resource.getLocation()).getAbsoluteFile().getParentFile();
        return folder == null ? "" : folder.getPath() + File.separator;
    }
}

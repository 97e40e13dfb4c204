package com.renlerex.csm.plugins.extensionmanagerplugin;

import java.util.Comparator;

/**
 * Orders SRE resources by the file names of their resources, ignoring case.
 */
public final class ResourceFileNameComparator implements Comparator<SreResource>
{
    public static final ResourceFileNameComparator INSTANCE = new ResourceFileNameComparator();

    private ResourceFileNameComparator()
    {
    }

    @Override
    public int compare(SreResource r1, SreResource r2)
    {
        return r1.getResourceFile().getName().compareToIgnoreCase(r2.getResourceFile().getName());
    }
}

package com.renlerex.saf.plugins.modelhandling;

import com.renlerex.resource.Resource;

/**
 * Stand-in for the host's resource entry of a plugin, such as a file a role names.
 */
public class StatefulResource
{
    private final Resource resource;

    public StatefulResource(Resource resource)
    {
        this.resource = resource;
    }

    public Resource getResource()
    {
        return resource;
    }
}

package com.renlerex.saf.plugins.filteringplugin.properties;

import com.renlerex.saf.plugins.componentviewerplugin.ui.IdentificationType;
import com.renlerex.saf.plugins.filteringplugin.PropertyReference;

/**
 * Stand-in for the host's reference to an identification property of a component, such as its
 * discipline.
 */
public class IdentificationPropertyReference implements PropertyReference
{
    private static final long serialVersionUID = 1L;

    private final IdentificationType type;

    public IdentificationPropertyReference(IdentificationType type)
    {
        this.type = type;
    }

    public IdentificationType getType()
    {
        return type;
    }
}

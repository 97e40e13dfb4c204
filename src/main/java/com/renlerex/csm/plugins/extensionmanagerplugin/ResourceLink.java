package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.plugins.checkingplugin.CheckingPlugin;
import com.renlerex.saf.plugins.classificationplugin.ClassificationPlugin;
import com.renlerex.saf.plugins.itoplugin.ItoPlugin;

/**
 * A link from one SRE resource to another resource, named without its file extension where the
 * type has one.
 */
public final class ResourceLink
{
    private final String name;

    private final ResourceType type;

    public ResourceLink(String name, ResourceType type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public ResourceType getType()
    {
        return type;
    }

    /**
     * @return the file extension of the linked type with its dot, e.g. ".cset", or "" when the
     * link name already holds the whole file name.
     */
    public String getExtension()
    {
        switch (type)
        {
            case Classification:
                return "." + ClassificationPlugin.CLASSIFICATION_FILTER.getDefaultExtension();
            case Ruleset:
                return "." + CheckingPlugin.RULE_SET_FILTER.getDefaultExtension();
            case InformationTakeoff:
                return "." + ItoPlugin.ITO_FILE_FILTER.getDefaultExtension();
            default:
                return "";
        }
    }

    @Override
    public String toString()
    {
        return name;
    }
}

package com.renlerex.saf.plugins.filteringplugin.properties;

import com.renlerex.saf.plugins.filteringplugin.PropertyReference;

/**
 * Stand-in for the host's reference to the class a component has in a classification, named by
 * the classification's name. Its string form is that name.
 */
public class ClassificationPropertyReference implements PropertyReference
{
    private static final long serialVersionUID = 1L;

    private final String name;

    public ClassificationPropertyReference(String name)
    {
        this.name = name;
    }

    /**
     * @return the name of the classification
     */
    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }
}

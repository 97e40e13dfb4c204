package com.renlerex.saf.plugins.filteringplugin;

import com.renlerex.sae.redox.Entity;

import java.io.Serializable;

/**
 * Stand-in for the host's component filter: components of a class whose property has a target
 * value. It is stored in rule parameters, classifications and ITO files.
 */
public class ClassAndPropertyFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Class<? extends Entity> clazz;

    private final PropertyReference propertyReference;

    private final Object targetValue;

    /**
     * @param clazz the component class filtered, or null for components of any class
     * @param targetValue a serializable value, or a collection of them
     */
    public ClassAndPropertyFilter(Class<? extends Entity> clazz, PropertyReference propertyReference,
        Object targetValue)
    {
        this.clazz = clazz;
        this.propertyReference = propertyReference;
        this.targetValue = targetValue;
    }

    public Class<? extends Entity> getClazz()
    {
        return clazz;
    }

    public PropertyReference getPropertyReference()
    {
        return propertyReference;
    }

    public Object getTargetValue()
    {
        return targetValue;
    }
}

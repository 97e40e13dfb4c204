package com.renlerex.saf.core;

import java.io.Serializable;

/**
 * Stand-in for the host's plugin task: a named job that a model holds for a plugin.
 */
public abstract class PluginTask implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    private String description = "";

    protected PluginTask(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    @Override
    public String toString()
    {
        return name;
    }
}

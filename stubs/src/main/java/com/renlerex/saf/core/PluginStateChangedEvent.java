package com.renlerex.saf.core;

import java.util.EventObject;

/**
 * Stand-in for the host's event of a changed plugin state.
 */
public class PluginStateChangedEvent<T extends PlugInInterface> extends EventObject
{
    private static final long serialVersionUID = 1L;

    private final transient T plugin;

    public PluginStateChangedEvent(Object source, T plugin)
    {
        super(source);
        this.plugin = plugin;
    }

    public T getPlugin()
    {
        return plugin;
    }
}

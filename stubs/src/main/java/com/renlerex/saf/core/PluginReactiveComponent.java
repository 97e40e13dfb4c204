package com.renlerex.saf.core;

/**
 * Stand-in for the host's interface of components that follow plugin state changes.
 */
public interface PluginReactiveComponent
{
    void reactToPluginEvent(PluginStateChangedEvent event);
}

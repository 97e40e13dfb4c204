package com.renlerex.saf.core;

/**
 * Stand-in for the host's plugin factory: the plugins of an application, in creation order.
 */
public interface PluginFactory
{
    PlugInInterface[] getPlugins();
}

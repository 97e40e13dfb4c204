package com.renlerex.saf.core;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's plugin interface.
 */
public interface PlugInInterface
{
    ResourceBundle initResources(Locale currentLocale);

    ResourceBundle getResources();

    /**
     * Reacts to a state change of any plugin of the application.
     */
    void update(PluginStateChangedEvent event);

    void exit() throws PlugInExitException;
}

package com.renlerex.saf.plugins.presentationplugin;

import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's presentation plugin: a singleton giving its icons.
 */
public final class PresentationPlugin extends DefaultPlugIn
{
    private static PresentationPlugin instance;

    private PresentationPlugin()
    {
    }

    public static synchronized PresentationPlugin getInstance()
    {
        if (instance == null)
        {
            instance = new PresentationPlugin();
        }
        return instance;
    }

    /**
     * @return null: the stand-in has no texts for this plugin
     */
    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        return null;
    }

    @Override
    public void update(PluginStateChangedEvent event)
    {
    }

    @Override
    public void exit()
    {
    }
}

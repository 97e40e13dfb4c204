package com.renlerex.saf.plugins.presentationplugin;

import com.renlerex.saf.core.DefaultPlugIn;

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
}

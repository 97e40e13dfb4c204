package com.renlerex.saf.plugins.hyperlinkplugin;

import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.DefaultView;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's hyperlink plugin: a singleton with its texts and its view, whose icon
 * marks hyperlink columns. The stand-in keeps no hyperlinks on items.
 */
public final class HyperlinkPlugin extends DefaultPlugIn
{
    private static HyperlinkPlugin instance;

    private DefaultView view;

    private HyperlinkPlugin()
    {
    }

    public static synchronized HyperlinkPlugin getInstance()
    {
        if (instance == null)
        {
            instance = new HyperlinkPlugin();
        }
        return instance;
    }

    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        return ResourceBundle.getBundle("com.renlerex.saf.plugins.hyperlinkplugin.res.HyperlinkPlugin", currentLocale);
    }

    /**
     * @return the hyperlink view, with its name and icon
     */
    public DefaultView getView()
    {
        if (view == null)
        {
            view = new DefaultView("com.renlerex.saf.plugins.hyperlinkplugin.HyperlinkView",
                getString("HyperlinkView.NAME"), 1)
            {
            };
            view.setIcon(getIcon("hyperlink_16.png"));
        }
        return view;
    }
}

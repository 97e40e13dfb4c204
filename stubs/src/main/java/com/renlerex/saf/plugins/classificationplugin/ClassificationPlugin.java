package com.renlerex.saf.plugins.classificationplugin;

import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.IView;

/**
 * Stand-in for the host's classification plugin: a singleton, not one of the application's
 * plugins, that gives the classification file type, its icons and its view's icon.
 */
public final class ClassificationPlugin extends DefaultPlugIn
{
    /** Classification files, see {@link Classification}. */
    public static final FileTypeFilter CLASSIFICATION_FILTER = new FileTypeFilter("classification");

    private static final ClassificationPlugin INSTANCE = new ClassificationPlugin();

    private final DefaultView view;

    private ClassificationPlugin()
    {
        view = new DefaultView("ClassificationView", "Classifications", 0)
        {
        };
        view.setIcon(getIcon("classification_16.gif"));
    }

    public static ClassificationPlugin getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the plugin's view, which the stand-in never shows
     */
    public IView getView()
    {
        return view;
    }

    /**
     * The stand-in has no texts of its own.
     */
}

package com.renlerex.saf.plugins.selectionplugin;

import com.renlerex.saf.core.DefaultPlugIn;

import com.renlerex.saf.core.SearchInterface;

/**
 * Stand-in for the host's selection plugin: a singleton giving the search that selects its hits in
 * the building model. No building model is ever open in the stand-in, so that search has nothing
 * to select.
 */
public final class SelectionPlugin extends DefaultPlugIn
{
    private static SelectionPlugin instance;

    private final SearchInterface searchToSelection = new SearchInterface()
    {
    };

    private SelectionPlugin()
    {
    }

    public static synchronized SelectionPlugin getInstance()
    {
        if (instance == null)
        {
            instance = new SelectionPlugin();
        }
        return instance;
    }

    public SearchInterface getSearchToSelectionAction()
    {
        return searchToSelection;
    }
}

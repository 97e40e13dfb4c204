package com.renlerex.saf.plugins.checkingplugin;

import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.DefaultView;

import com.renlerex.saf.plugins.checkingplugin.ui.CheckingViewPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Stand-in for the host's checking plugin: a singleton holding the rulesets to check with, its
 * checking view, the rule-library jars it was given, its texts and icons.
 */
public final class CheckingPlugin extends DefaultPlugIn
{
    /** Files of rulesets. */
    public static final FileTypeFilter RULE_SET_FILTER = new FileTypeFilter("cset");

    private static CheckingPlugin instance;

    private final List<ConstraintModel> models = new ArrayList<>();

    private final Map<String, File> libraries = new HashMap<>();

    private DefaultView checkingView;

    private CheckingPlugin()
    {
    }

    public static synchronized CheckingPlugin getInstance()
    {
        if (instance == null)
        {
            instance = new CheckingPlugin();
        }
        return instance;
    }

    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        return ResourceBundle.getBundle("com.renlerex.saf.plugins.checkingplugin.res.CheckingPlugin", currentLocale);
    }

    /**
     * @return the rulesets the plugin checks with
     */
    public List<ConstraintModel> getModels()
    {
        return models;
    }

    public void addModel(ConstraintModel model)
    {
        models.add(model);
    }

    /**
     * @return the view listing the rulesets to check with; its view panel is a CheckingViewPanel
     */
    public DefaultView getCheckingView()
    {
        if (checkingView == null)
        {
            checkingView = new DefaultView("com.renlerex.saf.plugins.checkingplugin.CheckingView",
                getString("CheckingView.NAME"), 1)
            {
            };
            checkingView.setViewPanel(new CheckingViewPanel(checkingView));
        }
        return checkingView;
    }

    /**
     * Records a rule-library jar under its file name; a later jar of the same name replaces it.
     */
    public void setConstraintLibIDMap(File libraryFile)
    {
        libraries.put(libraryFile.getName(), libraryFile);
    }

    /**
     * The stand-in runs no checks, so no state change concerns it.
     */
}

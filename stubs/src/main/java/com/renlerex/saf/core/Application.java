package com.renlerex.saf.core;

import com.renlerex.sae.redox.SAEClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * Stand-in for the host's Application: the one running application with its frame, plugins and
 * perspectives, and the settings of the installation. Settings are system properties:
 * "csm.userdata" (user-data folder, default "RulesetManager" in the user's home), "csm.install"
 * (installation folder, default the working folder) and "csm.help" (address of the help pages,
 * default the installation's Help folder).
 */
public abstract class Application
{
    private static Application application;

    private static final String[] LANGUAGES = {"en", "fi", "sv", "de"};

    protected final List<PlugInInterface> plugins = new ArrayList<>();

    protected final List<Perspective> perspectives = new ArrayList<>();

    protected Perspective perspective;

    protected Application()
    {
        application = this;
    }

    public static Application getApplication()
    {
        return application;
    }

    public static File getUserDataDirectory()
    {
        File folder = new File(System.getProperty("csm.userdata",
            new File(System.getProperty("user.home"), "RulesetManager").getPath()));
        folder.mkdirs();
        return folder;
    }

    public static File getInstallationFolder()
    {
        return new File(System.getProperty("csm.install", System.getProperty("user.dir")));
    }

    /**
     * @return the codes of the languages the application's texts are given in
     */
    public static String[] getLanguages()
    {
        return LANGUAGES.clone();
    }

    /**
     * @return the framework's own bundle
     */
    public static ResourceBundle getResources()
    {
        return ResourceBundle.getBundle("com.renlerex.saf.core.res.SAF");
    }

    /**
     * @return the class loader that also loads the classes of the rule libraries
     */
    public static ClassLoader getClassLoader()
    {
        return SAEClassLoader.getInstance();
    }

    public String getHelpUrl(String page)
    {
        String base = System.getProperty("csm.help", new File(getInstallationFolder(), "Help").toURI().toString());
        return base.endsWith("/") ? base + page : base + "/" + page;
    }

    public abstract JFrame getFrame();

    public abstract PluginFactory getPluginFactory();

    public abstract void parseCommandLineArgs(String[] args);

    public abstract void start();

    public abstract String getLicenseText();

    public abstract String getApplicationName();

    public List<PlugInInterface> getPlugins()
    {
        return plugins;
    }

    /**
     * @return the plugin of the given class, or null
     */
    public PlugInInterface getPlugin(Class<?> pluginClass)
    {
        for (PlugInInterface plugin : plugins)
        {
            if (pluginClass.isInstance(plugin))
            {
                return plugin;
            }
        }
        return null;
    }

    public Perspective[] getPerspectives()
    {
        return perspectives.toArray(new Perspective[0]);
    }

    public Perspective getPerspective()
    {
        return perspective;
    }
}

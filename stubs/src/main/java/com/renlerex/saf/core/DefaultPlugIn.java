package com.renlerex.saf.core;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the host's base plugin: its bundle from {@link #initResources(Locale)}, texts and
 * icons, and events delivered to every plugin of the application.
 */
public abstract class DefaultPlugIn implements PlugInInterface
{
    protected ResourceBundle res;

    protected DefaultPlugIn()
    {
        res = initResources(Locale.getDefault());
    }

    /**
     * @return null: a plugin without texts has no bundle
     */
    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        return null;
    }

    /**
     * A plugin that follows no other plugin's state ignores the event.
     */
    @Override
    public void update(PluginStateChangedEvent event)
    {
    }

    @Override
    public void exit() throws PlugInExitException
    {
    }

    @Override
    public ResourceBundle getResources()
    {
        return res;
    }

    public String getString(String key)
    {
        return res.getString(key);
    }

    /**
     * @return the text of the key with the arguments put in by MessageFormat
     */
    public String getString(String key, Object... arguments)
    {
        return MessageFormat.format(res.getString(key), arguments);
    }

    /**
     * @return the image "res/images/name" beside the plugin's class, or null if there is none
     */
    public Icon getIcon(String name)
    {
        URL url = getClass().getResource("res/images/" + name);
        return url == null ? null : new ImageIcon(url);
    }

    /**
     * Delivers the event to every plugin of the application.
     */
    public void firePlugInStateChangedEvent(PluginStateChangedEvent event)
    {
        for (PlugInInterface plugin : Application.getApplication().getPlugins())
        {
            plugin.update(event);
        }
    }
}

package com.renlerex.saf.core;

/**
 * Stand-in for the host's action of a plugin, taking its texts from the plugin's bundle.
 */
public abstract class AbstractPluginAction<T extends PlugInInterface> extends AbstractSafAction
    implements PluginReactiveComponent
{
    private static final long serialVersionUID = 1L;

    protected T plugin;

    protected AbstractPluginAction(T plugin, String keyPrefix, int type)
    {
        super(keyPrefix, plugin.getResources(), type);
        this.plugin = plugin;
    }

    protected AbstractPluginAction(T plugin, String nameKey, String descriptionKey, String iconKey, int type)
    {
        super(plugin.getResources(), nameKey, descriptionKey, iconKey);
        this.plugin = plugin;
    }

    public T getPlugin()
    {
        return plugin;
    }

    /**
     * Sets the enabled state from the plugin's state.
     */
    protected void refreshEnabledState()
    {
    }

    /**
     * Sets the enabled state anew after any plugin event.
     */
    @Override
    public void reactToPluginEvent(PluginStateChangedEvent event)
    {
        refreshEnabledState();
    }

    /**
     * The host's licence-module check. The stand-in has no licence modules, so it always refuses.
     */
    protected boolean isEnoughModules()
    {
        return false;
    }
}

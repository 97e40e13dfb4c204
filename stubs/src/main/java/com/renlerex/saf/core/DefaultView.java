package com.renlerex.saf.core;

import javax.swing.Icon;
import javax.swing.JToolBar;

/**
 * Stand-in for the host's base view.
 */
public abstract class DefaultView implements IView
{
    private final String id;

    private final String name;

    private Icon icon;

    private ViewPanel viewPanel;

    private JToolBar toolBar;

    private boolean visible;

    /**
     * @param type the kind of view; the stand-in treats all kinds alike
     */
    protected DefaultView(String id, String name, int type)
    {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Icon getIcon()
    {
        return icon;
    }

    public void setIcon(Icon icon)
    {
        this.icon = icon;
    }

    @Override
    public ViewPanel getViewPanel()
    {
        return viewPanel;
    }

    public void setViewPanel(ViewPanel viewPanel)
    {
        this.viewPanel = viewPanel;
    }

    @Override
    public JToolBar getToolBar()
    {
        return toolBar;
    }

    public void setToolBar(JToolBar toolBar)
    {
        this.toolBar = toolBar;
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Reacts to a plugin state change; views that show plugin state override it.
     */
    public void update(PluginStateChangedEvent event)
    {
    }

    @Override
    public String toString()
    {
        return name;
    }
}

package com.renlerex.saf.core;

import javax.swing.JToolBar;

/**
 * Stand-in for the host's toolbar of views and perspectives.
 */
public class DefaultViewToolBar extends JToolBar
{
    private static final long serialVersionUID = 1L;

    public DefaultViewToolBar(String name)
    {
        super(name);
        setFloatable(false);
    }

    /**
     * The stand-in has no themes; the look stays the default one.
     */
    public void setThemeSupport(boolean themeSupport)
    {
    }
}

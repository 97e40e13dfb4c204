package com.renlerex.saf.core;

import javax.swing.Icon;
import javax.swing.JToolBar;

/**
 * Stand-in for the host's view: a titled panel of a perspective.
 */
public interface IView
{
    String getId();

    String getName();

    Icon getIcon();

    ViewPanel getViewPanel();

    /**
     * @return the view's toolbar, or null
     */
    JToolBar getToolBar();

    /**
     * @return true while the view is shown in its perspective
     */
    boolean isVisible();

    void setVisible(boolean visible);
}

package com.renlerex.saf.core.ui;

import javax.swing.JPopupMenu;

/**
 * Stand-in for the host's popup menu: a plain JPopupMenu.
 */
public class SafPopupMenu extends JPopupMenu
{
    private static final long serialVersionUID = 1L;
}

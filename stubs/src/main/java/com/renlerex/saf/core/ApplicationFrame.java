package com.renlerex.saf.core;

import javax.swing.JFrame;

/**
 * Stand-in for the host's main window. The application sets its title, menus and content.
 */
public class ApplicationFrame extends JFrame
{
    private static final long serialVersionUID = 1L;
}

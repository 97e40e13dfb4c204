package com.renlerex.saf.core.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host's mouse listener that calls {@link #showPopup(MouseEvent)} on the
 * platform's popup-menu trigger.
 */
public abstract class PopupMenuListener extends MouseAdapter
{
    public abstract void showPopup(MouseEvent e);

    @Override
    public void mousePressed(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            showPopup(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
            showPopup(e);
        }
    }
}

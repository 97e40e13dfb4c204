package com.renlerex.sae.ui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Stand-in for the host's toolbar button: shows only the action's icon when it has one, without a
 * border until asked for one, and takes no focus.
 */
public class ToolBarButton extends JButton
{
    private static final long serialVersionUID = 1L;

    public ToolBarButton(Action action)
    {
        super(action);
        setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        setFocusable(false);
        setBorderPainted(false);
    }
}

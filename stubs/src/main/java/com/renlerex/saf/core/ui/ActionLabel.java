package com.renlerex.saf.core.ui;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host's link-like label that performs an action when clicked. It shows the
 * action's name (else its tooltip) and icon.
 */
public class ActionLabel extends JLabel
{
    private static final long serialVersionUID = 1L;

    public ActionLabel(Action action)
    {
        Object name = action.getValue(Action.NAME);
        Object tooltip = action.getValue(Action.SHORT_DESCRIPTION);
        setText("<html><u>" + (name != null ? name : tooltip) + "</u></html>");
        setToolTipText(tooltip != null ? tooltip.toString() : null);
        setIcon((Icon)action.getValue(Action.SMALL_ICON));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (action.isEnabled())
                {
                    action.actionPerformed(
                        new ActionEvent(ActionLabel.this, ActionEvent.ACTION_PERFORMED, (String)name));
                }
            }
        });
    }

    /**
     * @return a panel holding an action label of the action at its left
     */
    public static JPanel createActionLabelPanel(Action action)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        panel.add(new ActionLabel(action));
        return panel;
    }
}

package com.renlerex.saf.core.ui;

import java.awt.GridLayout;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Stand-in for the host's panel of mutually exclusive radio buttons, in a column or a row.
 */
public class SafRadioButtonPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final SafRadioButton[] buttons;

    /**
     * @param title a title on the panel's border, or null for none
     * @param vertical true to place the buttons in a column
     * @param listener told of each button's state changes, or null
     */
    public SafRadioButtonPanel(SafRadioButton[] buttons, String title, boolean vertical, ItemListener listener)
    {
        super(vertical ? new GridLayout(0, 1) : new GridLayout(1, 0));
        this.buttons = buttons.clone();
        ButtonGroup group = new ButtonGroup();
        for (SafRadioButton button : buttons)
        {
            group.add(button);
            add(button);
        }
        if (title != null)
        {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        if (listener != null)
        {
            addItemListener(listener);
        }
    }

    /**
     * Tells the listener of the state changes of every button.
     */
    public void addItemListener(ItemListener listener)
    {
        for (SafRadioButton button : buttons)
        {
            button.addItemListener(listener);
        }
    }

    public void setSelectedButton(SafRadioButton button)
    {
        button.setSelected(true);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        for (SafRadioButton button : buttons)
        {
            button.setEnabled(enabled);
        }
    }
}

package com.renlerex.saf.core.ui;

import java.util.ResourceBundle;

import javax.swing.JRadioButton;

/**
 * Stand-in for the host's radio button whose text is read from a bundle by key.
 */
public class SafRadioButton extends JRadioButton
{
    private static final long serialVersionUID = 1L;

    public SafRadioButton(String key, ResourceBundle bundle)
    {
        super(bundle.getString(key));
    }
}

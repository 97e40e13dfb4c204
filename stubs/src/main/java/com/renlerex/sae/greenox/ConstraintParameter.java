package com.renlerex.sae.greenox;

import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Stand-in for the host engine's rule parameter: a named value with a description, edited in its
 * setting panel. This base parameter holds a text or number value.
 */
public class ConstraintParameter implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String name;

    private final String description;

    protected Serializable value;

    private transient ConstraintParameterSettingPanel settingPanel;

    public ConstraintParameter(String name, String description, Serializable value)
    {
        this.name = name;
        this.description = description;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     * @return the panel that edits this parameter, made on first use
     */
    public ConstraintParameterSettingPanel getSettingParameterPanel()
    {
        if (settingPanel == null)
        {
            settingPanel = new ConstraintParameterSettingPanel(this);
        }
        return settingPanel;
    }

    /**
     * @param changed to be run after each edit, once the value is stored
     * @return the component that edits the value
     */
    protected JComponent createEditor(Runnable changed)
    {
        JTextField field = new JTextField(String.valueOf(value), 20);
        field.addActionListener(e -> {
            value = parse(field.getText());
            changed.run();
        });
        field.addFocusListener(new java.awt.event.FocusAdapter()
        {
            @Override
            public void focusLost(java.awt.event.FocusEvent e)
            {
                if (!field.getText().equals(String.valueOf(value)))
                {
                    value = parse(field.getText());
                    changed.run();
                }
            }
        });
        return field;
    }

    /**
     * Keeps numbers numbers: the text is read back as the type of the current value.
     */
    private Serializable parse(String text)
    {
        try
        {
            if (value instanceof Integer)
            {
                return Integer.valueOf(text.trim());
            }
            if (value instanceof Double)
            {
                return Double.valueOf(text.trim());
            }
        }
        catch (NumberFormatException e)
        {
            return value;
        }
        return text;
    }
}

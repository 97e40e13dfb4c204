package com.renlerex.sae.greenox;

import com.renlerex.sae.ui.ParameterChangedEvent;
import com.renlerex.sae.ui.ParameterChangedListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

/**
 * Stand-in for the host engine's setting panel of a rule parameter. It edits the parameter and
 * tells its listeners after each change.
 */
public class ConstraintParameterSettingPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final ConstraintParameter parameter;

    private final EventListenerList listeners = new EventListenerList();

    private final JComponent editor;

    ConstraintParameterSettingPanel(ConstraintParameter parameter)
    {
        super(new BorderLayout());
        this.parameter = parameter;
        editor = parameter.createEditor(this::fireChanged);
        add(editor, BorderLayout.CENTER);
    }

    public void addConstraintParameterChangedListener(ParameterChangedListener listener)
    {
        listeners.add(ParameterChangedListener.class, listener);
    }

    public void removeConstraintParameterChangedListener(ParameterChangedListener listener)
    {
        listeners.remove(ParameterChangedListener.class, listener);
    }

    /**
     * Turns editing of the parameter on or off.
     */
    public void setEditable(boolean editable)
    {
        setEditable(editor, editable);
    }

    private static void setEditable(Component component, boolean editable)
    {
        if (component instanceof JTextComponent)
        {
            ((JTextComponent)component).setEditable(editable);
        }
        else
        {
            component.setEnabled(editable);
        }
        if (component instanceof Container)
        {
            for (Component child : ((Container)component).getComponents())
            {
                setEditable(child, editable);
            }
        }
    }

    private void fireChanged()
    {
        ParameterChangedEvent event = new ParameterChangedEvent(parameter);
        for (ParameterChangedListener listener : listeners.getListeners(ParameterChangedListener.class))
        {
            listener.parameterChanged(event);
        }
    }
}

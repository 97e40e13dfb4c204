package com.renlerex.sae.greenox;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Stand-in for the host engine's parameter whose value is a selection among given items.
 */
public class EnumerationParameter extends ConstraintParameter
{
    private static final long serialVersionUID = 1L;

    private final Object[] items;

    public EnumerationParameter(String name, String description, Object[] items, Object... selected)
    {
        super(name, description, new Vector<Object>(Arrays.asList(selected)));
        this.items = items.clone();
    }

    @SuppressWarnings("unchecked")
    public Vector<Object> getSelectedItems()
    {
        return (Vector<Object>)value;
    }

    @Override
    protected JComponent createEditor(Runnable changed)
    {
        JList<Object> list = new JList<>(items);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (Object item : getSelectedItems())
        {
            int i = Arrays.asList(items).indexOf(item);
            list.addSelectionInterval(i, i);
        }
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting())
            {
                value = new Vector<Object>(list.getSelectedValuesList());
                changed.run();
            }
        });
        return list;
    }
}

package com.renlerex.sae.greenox;

import com.renlerex.saf.plugins.filteringplugin.ClassAndPropertyFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Stand-in for the host engine's parameter whose value is a list of component filters. The
 * stand-in shows the filters and does not edit them.
 */
public class FilterParameter extends ConstraintParameter
{
    private static final long serialVersionUID = 1L;

    public FilterParameter(String name, String description, List<ClassAndPropertyFilter> filters)
    {
        super(name, description, new ArrayList<>(filters));
    }

    /**
     * Adds the filters of this parameter to the given collection.
     */
    @SuppressWarnings("unchecked")
    public void getFilters(Collection<ClassAndPropertyFilter> filters)
    {
        filters.addAll((List<ClassAndPropertyFilter>)value);
    }

    @Override
    protected JComponent createEditor(Runnable changed)
    {
        return new JLabel(String.valueOf(value));
    }
}

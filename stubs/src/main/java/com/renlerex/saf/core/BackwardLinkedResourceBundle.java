package com.renlerex.saf.core;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Stand-in for the host's linked bundle: a key is looked up in the child bundle first, then in the
 * parent bundle.
 */
public class BackwardLinkedResourceBundle extends ResourceBundle
{
    private final ResourceBundle parentBundle;

    private final ResourceBundle childBundle;

    public BackwardLinkedResourceBundle(ResourceBundle parent, ResourceBundle child)
    {
        this.parentBundle = parent;
        this.childBundle = child;
    }

    @Override
    protected Object handleGetObject(String key)
    {
        if (childBundle.containsKey(key))
        {
            return childBundle.getObject(key);
        }
        return parentBundle.containsKey(key) ? parentBundle.getObject(key) : null;
    }

    @Override
    public Enumeration<String> getKeys()
    {
        Set<String> keys = new HashSet<>(childBundle.keySet());
        keys.addAll(parentBundle.keySet());
        return Collections.enumeration(keys);
    }

    @Override
    public Locale getLocale()
    {
        return childBundle.getLocale();
    }
}

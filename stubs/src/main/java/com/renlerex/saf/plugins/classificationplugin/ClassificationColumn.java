package com.renlerex.saf.plugins.classificationplugin;

/**
 * Stand-in for the host's column of a classification: a named value each class of the
 * classification has.
 */
public class ClassificationColumn
{
    private final String name;

    public ClassificationColumn(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}

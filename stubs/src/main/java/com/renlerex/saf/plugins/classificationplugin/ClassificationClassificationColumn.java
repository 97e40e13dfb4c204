package com.renlerex.saf.plugins.classificationplugin;

/**
 * Stand-in for the host's classification column whose values are classes of another
 * classification, named by that classification's name.
 */
public class ClassificationClassificationColumn extends ClassificationColumn
{
    private final String referredClassification;

    public ClassificationClassificationColumn(String name, String referredClassification)
    {
        super(name);
        this.referredClassification = referredClassification;
    }

    /**
     * @return the name of the classification the column's values come from
     */
    public String getReferredClassification()
    {
        return referredClassification;
    }
}

package com.renlerex.saf.plugins.classificationplugin;

import com.renlerex.saf.core.PluginTask;

/**
 * Stand-in for the host's task of classifying the components of a model by a classification,
 * named by that classification's name. Rulesets and ITOs hold such tasks.
 */
public class ClassificationPluginTask extends PluginTask
{
    private static final long serialVersionUID = 1L;

    private final String classification;

    /**
     * @param classification the name of the classification; it is the task's name too
     */
    public ClassificationPluginTask(String classification)
    {
        super(classification);
        this.classification = classification;
    }

    /**
     * @return the name of the classification
     */
    public String getClassification()
    {
        return classification;
    }
}

package com.renlerex.sae.greenox;

/**
 * Stand-in for the host engine's parameter that names a classification.
 */
public class ClassificationParameter extends ConstraintParameter
{
    private static final long serialVersionUID = 1L;

    private final boolean notRequired;

    /**
     * @param notRequired true when the rule works without a classification
     */
    public ClassificationParameter(String name, String description, String classificationName, boolean notRequired)
    {
        super(name, description, classificationName);
        this.notRequired = notRequired;
    }

    public boolean isNotRequiredValue()
    {
        return notRequired;
    }

    public String getClassificationName()
    {
        return String.valueOf(value);
    }
}

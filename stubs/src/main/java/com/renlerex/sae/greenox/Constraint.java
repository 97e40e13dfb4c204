package com.renlerex.sae.greenox;

import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.util.LocalizedString;
import com.renlerex.saf.plugins.checkingplugin.rule.Rule;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for the host engine's Constraint: a rule with a localized name and explanation and its
 * control parameters. Rule libraries subclass it with a public no-argument constructor that fills
 * the protected fields.
 */
public class Constraint extends Entity implements ConstraintControlInterface, Rule
{
    private static final long serialVersionUID = 1L;

    /**
     * Which components the gate-kept sub-rules of a rule check.
     */
    public enum SubRulesCheckingCondition
    {
        AllComponentsIfPassed, AllComponentsIfFailed, OnlyPassedComponents, OnlyFailedComponents
    }

    protected LocalizedString name = new LocalizedString();

    protected LocalizedString explanation = new LocalizedString();

    protected String supportTag = "";

    protected URL helpUrl;

    protected String author = "";

    protected String version = "";

    protected String releaseDate = "";

    protected double scoreRatio = 1.0;

    protected ConstraintParameter[] parameters = {};

    private SubRulesCheckingCondition subRulesCheckingCondition = SubRulesCheckingCondition.AllComponentsIfFailed;

    static String currentLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    public String getName()
    {
        return name.getValue(currentLanguage());
    }

    public void setName(String text)
    {
        name.put(currentLanguage(), text);
    }

    public LocalizedString getLocalizedName()
    {
        return name;
    }

    public String getExplanation()
    {
        String text = explanation.getValue(currentLanguage());
        return text == null ? "" : text;
    }

    public void setExplanation(String text)
    {
        explanation.put(currentLanguage(), text);
    }

    public LocalizedString getLocalizedExplanation()
    {
        return explanation;
    }

    @Override
    public String getDisplayName()
    {
        return getName();
    }

    @Override
    public String toString()
    {
        return getName();
    }

    public String getSupportTag()
    {
        return supportTag;
    }

    public URL getHelpUrl()
    {
        return helpUrl;
    }

    public String getAuthor()
    {
        return author;
    }

    public String getVersion()
    {
        return version;
    }

    public String getReleaseDate()
    {
        return releaseDate;
    }

    public double getScoreRatio()
    {
        return scoreRatio;
    }

    public void setScoreRatio(double scoreRatio)
    {
        this.scoreRatio = scoreRatio;
    }

    public SubRulesCheckingCondition getSubRulesCheckingCondition()
    {
        return subRulesCheckingCondition;
    }

    public void setSubRulesCheckingCondition(SubRulesCheckingCondition condition)
    {
        this.subRulesCheckingCondition = condition;
    }

    /**
     * @return true when the rule keeps the gate for sub-rules
     */
    public boolean isGateKeeper()
    {
        return !getRelated(KeepsGate.class).isEmpty();
    }

    public ConstraintParameter[] getControlParameters()
    {
        return parameters;
    }

    public boolean hasSettingsPanel()
    {
        return parameters.length > 0;
    }

    /**
     * @return the identifier of the rule's kind, its class name
     */
    public String getConstraintUID()
    {
        return getClass().getName();
    }

    /**
     * Copies this rule into the model together with the sub-rules it keeps the gate for, relating
     * the copies the same way. Each copied sub-rule is put into the map with its original.
     */
    public Constraint cloneWithRelations(ConstraintModel target, HashMap<Entity, Entity> originalToClone)
    {
        Constraint clone = copy();
        target.add(clone);
        for (Entity sub : this.<Entity> getRelated(KeepsGate.class))
        {
            Entity subClone = sub instanceof Constraint
                ? ((Constraint)sub).cloneWithRelations(target, originalToClone)
                : ConstraintModel.cloneConstraintModel((ConstraintModel)sub, target);
            subClone.getIndex().setIntValue(sub.getIndex().getIntValue());
            clone.relate(KeepsGate.class, subClone);
            originalToClone.put(sub, subClone);
        }
        return clone;
    }
}

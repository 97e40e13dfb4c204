package com.renlerex.saf.core;

import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.saf.plugins.checkingplugin.rule.Rule;

/**
 * Stand-in for the host's generic task, linked to a rule. Its editor comes from the panel factory
 * the running perspective sets.
 */
public class GenericPluginTask extends PluginTask
{
    private static final long serialVersionUID = 1L;

    /**
     * Makes the editor panel of a generic task.
     */
    public interface GenericPluginTaskPanelFactory
    {
        CommitablePanel createPanel(GenericPluginTask task);
    }

    private static GenericPluginTaskPanelFactory panelFactory;

    private Rule associatedRule;

    public GenericPluginTask(String name)
    {
        super(name);
    }

    public static void setPanelFactory(GenericPluginTaskPanelFactory factory)
    {
        panelFactory = factory;
    }

    public static GenericPluginTaskPanelFactory getPanelFactory()
    {
        return panelFactory;
    }

    public Rule getAssociatedRule()
    {
        return associatedRule;
    }

    public void setAssociatedRule(Rule rule)
    {
        this.associatedRule = rule;
    }
}

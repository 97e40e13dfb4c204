package com.renlerex.saf.plugins.checkingplugin;

import com.renlerex.saf.core.PluginTask;

/**
 * Stand-in for the host checking plugin's RulesetPluginTask: a task that checks with a ruleset,
 * named by the ruleset's file name (such as "Doors.cset").
 */
public class RulesetPluginTask extends PluginTask
{
    private static final long serialVersionUID = 1L;

    private final String rulesetFileName;

    /**
     * @param rulesetFileName the file name of the ruleset, also the task's name
     */
    public RulesetPluginTask(String rulesetFileName)
    {
        super(rulesetFileName);
        this.rulesetFileName = rulesetFileName;
    }

    public String getRulesetFileName()
    {
        return rulesetFileName;
    }
}

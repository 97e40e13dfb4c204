/*
 * Rule logic for the test library that returns only a fixed name and description.
 */
package com.renlerex.csm.testlib;

import com.renlerex.saf.plugins.checkingplugin.rule.RuleLogic;

/**
 * A rule logic of the test rule library.
 */
public class DoorWidthLogic implements RuleLogic
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getName()
    {
        return "Door width";
    }

    @Override
    public String getDescription()
    {
        return "Doors must be wide enough.";
    }
}

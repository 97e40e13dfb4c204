package com.renlerex.saf.plugins.checkingplugin.rule;

import java.io.Serializable;

/**
 * Stand-in for the host checking plugin's RuleLogic: the logic of a rule delivered by a rule
 * library. A library provides it as a public class with a public no-argument constructor; the
 * rule it makes is a {@link RuleSerializedState} that takes its name and explanation from here.
 */
public interface RuleLogic extends Serializable
{
    /**
     * @return the name of the rule
     */
    String getName();

    /**
     * @return the explanation of the rule
     */
    String getDescription();
}

package com.renlerex.saf.plugins.checkingplugin.rule;

import com.renlerex.sae.greenox.Constraint;

/**
 * Stand-in for the host checking plugin's RuleSerializedState: the rule made from a library's
 * {@link RuleLogic}. It keeps the logic, takes its name and explanation from it and is identified
 * by the logic's class name.
 */
public class RuleSerializedState extends Constraint
{
    private static final long serialVersionUID = 1L;

    private final RuleLogic logic;

    public RuleSerializedState(RuleLogic logic)
    {
        this.logic = logic;
        setName(logic.getName());
        setExplanation(logic.getDescription());
    }

    /**
     * @return the class name of the wrapped logic
     */
    @Override
    public String getConstraintUID()
    {
        return logic.getClass().getName();
    }
}

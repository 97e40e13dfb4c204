package com.renlerex.csm.plugins.csethandlingplugin.views;

import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.ConstraintControlInterface;

/**
 * A view that shows rules and rulesets in a tree and can select one of them.
 */
public interface RuleOrRuleSetSelectionInterface
{
    /**
     * @return the tree of the view
     */
    CSETHandlingTree getTree();

    /**
     * Selects the given rule or ruleset in the tree of the view and scrolls to it.
     */
    void selectAndScrollTo(ConstraintControlInterface ruleOrRuleSet);
}

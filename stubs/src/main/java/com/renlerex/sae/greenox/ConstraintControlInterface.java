package com.renlerex.sae.greenox;

import com.renlerex.sai.pmi.IComponent;

/**
 * Stand-in for the host engine's common interface of rules and rulesets.
 */
public interface ConstraintControlInterface extends IComponent
{
    /**
     * Forgets the results of earlier checks.
     */
    void resetChecked();
}

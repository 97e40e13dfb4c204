package com.renlerex.sae.ui;

import java.util.EventListener;

/**
 * Stand-in for the host's listener of rule-parameter changes.
 */
public interface ParameterChangedListener extends EventListener
{
    void parameterChanged(ParameterChangedEvent e);
}

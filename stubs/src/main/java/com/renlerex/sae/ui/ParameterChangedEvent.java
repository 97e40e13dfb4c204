package com.renlerex.sae.ui;

import java.util.EventObject;

/**
 * Stand-in for the host's event of a changed rule parameter; its source is the parameter.
 */
public class ParameterChangedEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public ParameterChangedEvent(Object parameter)
    {
        super(parameter);
    }
}

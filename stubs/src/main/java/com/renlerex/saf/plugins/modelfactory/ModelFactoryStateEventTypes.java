package com.renlerex.saf.plugins.modelfactory;

/**
 * Stand-in for the host's kinds of model-factory events.
 */
public enum ModelFactoryStateEventTypes
{
    /** The current model was set, or cleared when the event's model is null. */
    MODEL_SET
}

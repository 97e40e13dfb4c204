package com.renlerex.saf.plugins.modelhandling;

/**
 * Stand-in for the host's kinds of model-handling events: what happened to a model.
 */
public enum ModelHandlingPluginStateEventTypes
{
    MODEL_CREATED, MODEL_SAVED, MODEL_CLOSED, MODEL_DELETED, MODEL_REVERTED, MODEL_MODIFIED
}

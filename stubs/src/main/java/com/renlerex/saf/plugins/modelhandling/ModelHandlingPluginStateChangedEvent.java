package com.renlerex.saf.plugins.modelhandling;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.PluginStateChangedEvent;

/**
 * Stand-in for the host's event of a model-handling plugin: a model was created, saved, closed,
 * deleted, reverted or modified.
 */
public class ModelHandlingPluginStateChangedEvent<T extends Model> extends PluginStateChangedEvent<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    private final T model;

    private final ModelHandlingPluginStateEventTypes type;

    public ModelHandlingPluginStateChangedEvent(Object source, ModelHandlingPlugin<T> plugin, T model,
        ModelHandlingPluginStateEventTypes type)
    {
        super(source, plugin);
        this.model = model;
        this.type = type;
    }

    public T getModel()
    {
        return model;
    }

    public ModelHandlingPluginStateEventTypes getType()
    {
        return type;
    }
}

package com.renlerex.saf.plugins.modelfactory;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.PluginStateChangedEvent;

/**
 * Stand-in for the host's event of a model factory; its plugin is the factory of the model.
 */
public class ModelFactoryStateChangedEvent extends PluginStateChangedEvent<ModelFactoryPlugin<?>>
{
    private static final long serialVersionUID = 1L;

    private final Model model;

    private final ModelFactoryStateEventTypes type;

    public ModelFactoryStateChangedEvent(Object source, ModelFactoryPlugin<?> plugin, Model model,
        ModelFactoryStateEventTypes type)
    {
        super(source, plugin);
        this.model = model;
        this.type = type;
    }

    /**
     * @return the model of the event, null when the current model was cleared
     */
    public Model getModel()
    {
        return model;
    }

    public ModelFactoryStateEventTypes getType()
    {
        return type;
    }
}

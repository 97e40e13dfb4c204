package com.renlerex.saf.plugins.modelfactory;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.DefaultPlugIn;

/**
 * Stand-in for the host's model factory plugin: it creates the new models of a model-handling
 * plugin.
 */
public abstract class ModelFactoryPlugin<T extends Model> extends DefaultPlugIn
{
    /**
     * @return a new model, not yet in any file
     */
    public abstract T createModel();
}

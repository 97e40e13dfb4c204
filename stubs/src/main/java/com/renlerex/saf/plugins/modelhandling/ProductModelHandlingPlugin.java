package com.renlerex.saf.plugins.modelhandling;

import com.renlerex.sae.renlerex.construction.SModel;

/**
 * Stand-in for the host's plugin of building models. The stand-in opens no building model, so
 * there is never a current one.
 */
public final class ProductModelHandlingPlugin
{
    private static final ProductModelHandlingPlugin INSTANCE = new ProductModelHandlingPlugin();

    private ProductModelHandlingPlugin()
    {
    }

    public static ProductModelHandlingPlugin getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the current building model: always null, as none is ever open
     */
    public SModel getCurrentModel()
    {
        return null;
    }

    /**
     * @return whether a building model is open: never
     */
    public boolean isModel()
    {
        return false;
    }
}

package com.renlerex.sai.pmi;

/**
 * Stand-in for the host's product-model interface IComponent: an object that belongs to a model.
 */
public interface IComponent extends IObject
{
    /**
     * @return the model holding this component, or null when it is in none
     */
    IModel getIModel();
}

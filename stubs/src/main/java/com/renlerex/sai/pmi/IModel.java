package com.renlerex.sai.pmi;

/**
 * Stand-in for the host's product-model interface IModel: a model of components.
 */
public interface IModel extends IComponent
{
    boolean isDeleted();
}

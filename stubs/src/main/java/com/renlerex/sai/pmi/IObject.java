package com.renlerex.sai.pmi;

/**
 * Stand-in for the host's product-model interface IObject: anything with a display name.
 */
public interface IObject
{
    String getDisplayName();
}

package com.renlerex.sae.redox;

import java.io.Serializable;

/**
 * Stand-in for the host engine's entity filter.
 */
public interface EntityFilterInterface extends Serializable
{
    boolean accept(Entity entity);
}

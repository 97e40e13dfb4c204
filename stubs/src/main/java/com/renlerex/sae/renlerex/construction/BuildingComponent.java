package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.redox.Entity;

/**
 * Stand-in for the host product model's building component: the base of the few component
 * classes that rule filters and the search's component limits name.
 */
public abstract class BuildingComponent extends Entity
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getDisplayName()
    {
        return getClass().getSimpleName() + " " + getId();
    }
}

package com.renlerex.sae.renlerex.construction;

/**
 * Stand-in for the host product model's component class of a slab (floor or roof).
 */
public class Slab extends BuildingComponent
{
    private static final long serialVersionUID = 1L;
}

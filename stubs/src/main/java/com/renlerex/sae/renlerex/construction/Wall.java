package com.renlerex.sae.renlerex.construction;

/**
 * Stand-in for the host product model's component class of a wall.
 */
public class Wall extends BuildingComponent
{
    private static final long serialVersionUID = 1L;
}

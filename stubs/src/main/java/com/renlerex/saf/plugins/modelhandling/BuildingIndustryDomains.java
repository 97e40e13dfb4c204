package com.renlerex.saf.plugins.modelhandling;

import com.renlerex.sae.renlerex.construction.Door;
import com.renlerex.sae.renlerex.construction.Slab;
import com.renlerex.sae.renlerex.construction.Space;
import com.renlerex.sae.renlerex.construction.Wall;

import java.util.Arrays;

/**
 * Stand-in for the host's building disciplines (domains), with ANY for no particular one, and the
 * component classes of the product model.
 */
public enum BuildingIndustryDomains
{
    ANY("Any"), ARCHITECTURAL("Architectural"), STRUCTURAL("Structural"), HVAC("HVAC"), PLUMBING("Plumbing"),
    ELECTRICAL("Electrical");

    private final String displayName;

    BuildingIndustryDomains(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * @return every discipline but ANY
     */
    public static BuildingIndustryDomains[] getAllDomains()
    {
        BuildingIndustryDomains[] all = values();
        return Arrays.copyOfRange(all, 1, all.length);
    }

    /**
     * @return the component classes of the product model
     */
    public static Class<?>[] getAllClasses()
    {
        return new Class<?>[] {Wall.class, Slab.class, Door.class, Space.class};
    }

    @Override
    public String toString()
    {
        return displayName;
    }
}

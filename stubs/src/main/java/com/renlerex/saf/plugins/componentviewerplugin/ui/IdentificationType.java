package com.renlerex.saf.plugins.componentviewerplugin.ui;

/**
 * Stand-in for the host's kinds of identification property of a component. The stand-in knows
 * only the building discipline (domain) a component belongs to.
 */
public enum IdentificationType
{
    DOMAIN
}

package com.renlerex.saf.plugins.checkingplugin.rule;

/**
 * Stand-in for the host checking plugin's Rule: what a checking rule is, as a task links to it.
 * The engine's Constraint implements it.
 */
public interface Rule
{
}

package com.renlerex.saf.core;

/**
 * Stand-in for the host's interface of a perspective's search.
 */
public interface SearchInterface
{
}

package com.renlerex.sae.redox;

/**
 * Stand-in for the host engine's filter of hyperlinks shown for items.
 */
public interface HyperlinkFilter<T>
{
    boolean accept(T item);
}

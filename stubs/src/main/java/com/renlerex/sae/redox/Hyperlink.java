package com.renlerex.sae.redox;

/**
 * Stand-in for the host engine's Hyperlink. The stand-in keeps no hyperlinks on items; the class
 * names the hyperlink column of item tables.
 */
public final class Hyperlink
{
    private Hyperlink()
    {
    }
}

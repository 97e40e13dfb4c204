package com.renlerex.sae.greenox;

/**
 * Stand-in for the host engine's KeepsGate relation: a rule relates to the sub-rules it keeps the
 * gate for, which are checked only when it lets them.
 */
public final class KeepsGate
{
    private KeepsGate()
    {
    }
}

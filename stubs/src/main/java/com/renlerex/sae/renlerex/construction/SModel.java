package com.renlerex.sae.renlerex.construction;

import com.renlerex.sae.redox.Model;

/**
 * Stand-in for the host's building model. The stand-in never opens one, so it is only the type
 * the callers test and cast to.
 */
public abstract class SModel extends Model
{
    private static final long serialVersionUID = 1L;
}

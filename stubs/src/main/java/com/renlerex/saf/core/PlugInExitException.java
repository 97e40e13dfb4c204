package com.renlerex.saf.core;

/**
 * Stand-in for the host's exception of a plugin that cannot exit.
 */
public class PlugInExitException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PlugInExitException(String message)
    {
        super(message);
    }
}

package com.renlerex.sae.redox;

/**
 * Stand-in for the host's Session: who is working. The organisation comes from the system
 * property "csm.organization".
 */
public final class Session
{
    private Session()
    {
    }

    public static String getOrganizationName()
    {
        return System.getProperty("csm.organization");
    }

    public static String getUserName()
    {
        return System.getProperty("user.name");
    }
}

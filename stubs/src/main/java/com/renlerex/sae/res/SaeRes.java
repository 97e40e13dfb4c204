package com.renlerex.sae.res;

import java.util.ResourceBundle;

/**
 * Stand-in for the host engine's texts, read from the bundle com/renlerex/sae/res/SaeRes.
 */
public final class SaeRes
{
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.renlerex.sae.res.SaeRes");

    private SaeRes()
    {
    }

    public static String getString(String key)
    {
        return BUNDLE.getString(key);
    }
}

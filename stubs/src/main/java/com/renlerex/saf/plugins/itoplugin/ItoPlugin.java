package com.renlerex.saf.plugins.itoplugin;

import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.saf.core.DefaultPlugIn;

/**
 * Stand-in for the host's information takeoff (ITO) plugin: a singleton, not one of the
 * application's plugins, that gives the ITO file type and its icons.
 */
public final class ItoPlugin extends DefaultPlugIn
{
    /** ITO files, see {@link com.renlerex.saf.plugins.itoplugin.data.ItoSettings}. */
    public static final FileTypeFilter ITO_FILE_FILTER = new FileTypeFilter("ito");

    private static final ItoPlugin INSTANCE = new ItoPlugin();

    private ItoPlugin()
    {
    }

    public static ItoPlugin getInstance()
    {
        return INSTANCE;
    }

    /**
     * The stand-in has no texts of its own.
     */
}

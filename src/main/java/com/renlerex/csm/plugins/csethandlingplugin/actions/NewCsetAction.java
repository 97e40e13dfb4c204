package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.plugins.modelhandling.actions.NewModelAction;

/**
 * Action for adding a new CSET.
 */
public final class NewCsetAction extends NewModelAction<ConstraintModel>
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * @param plugin Reference to CSETHandlingPlugin
     */
    public NewCsetAction(CSETHandlingPlugin plugin)
    {
        // These are resource keys for the name, short description and icon, not display text;
        // NON-NLS marks them as not for translation.
        super(plugin, "NewCsetAction.NAME", //$NON-NLS-1$
            "NewCsetAction.SHORT_DESCRIPTION", //$NON-NLS-1$
            "NewCsetAction.SMALL_ICON"); //$NON-NLS-1$
    }

}

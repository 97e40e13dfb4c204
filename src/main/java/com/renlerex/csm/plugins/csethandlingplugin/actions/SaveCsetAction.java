package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.plugins.modelhandling.actions.SaveModelAction;

import java.awt.Component;

/**
 * Action for saving CSET.
 *
 * Clears the parameter modification flag after a successful save and also stays enabled
 * while only the parameters of the current model are modified.
 */
public final class SaveCsetAction extends SaveModelAction<ConstraintModel>
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param plugin CSETHandlingPlugin references to current plugin.
     */
    public SaveCsetAction(CSETHandlingPlugin plugin)
    {
        super(plugin, "SaveCsetAction.NAME", //$NON-NLS-1$
            "SaveCsetAction.SHORT_DESCRIPTION", //$NON-NLS-1$
            "SaveModelAction.SMALL_ICON", //$NON-NLS-1$
            true);
    }

    @Override
    public boolean saveModel(ConstraintModel model, Component parent)
    {
        boolean saved = super.saveModel(model, parent);
        if (saved) {
            // Cleared only on success, so parameter changes stay flagged after a failed save.
            model.setParametersModified(false);
        }
        // Disabled after a successful save and left enabled after a failure so the user can retry.
        setEnabled(!saved);
        return saved;
    }

    @Override
    protected boolean isModelEnabled() {
        ConstraintModel model = plugin.getCurrentModel();
        // Also enabled when only the current model's parameters changed, even if the superclass
        // sees nothing to save.
        return super.isModelEnabled() || ( model != null && model.isParametersModified(true) );
    }

}

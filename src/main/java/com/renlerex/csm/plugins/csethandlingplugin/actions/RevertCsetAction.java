package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.plugins.modelhandling.actions.RevertModelAction;
import com.renlerex.sai.pmi.IModel;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Action for reverting CSET model.
 *
 * This action is a mini-override of RevertModelAction to allow some customization in askUserConfirmation (the title and message)
 * for Constraint Set Models while keeping the default confirmation for other Models.
 */
public final class RevertCsetAction extends RevertModelAction<ConstraintModel>
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param plugin CSETHandlingPlugin references to current plugin.
     */
    public RevertCsetAction(CSETHandlingPlugin plugin)
    {
        super(plugin, "RevertCsetAction.NAME", //$NON-NLS-1$
            "RevertCsetAction.SHORT_DESCRIPTION", //$NON-NLS-1$
            "RevertCsetAction.SMALL_ICON", //$NON-NLS-1$
            1);
    }

    @Override
    public boolean askUserConfirmation(Component parent, IModel model)
    {
        // Only constraint models get the custom title and message; all other models keep the
        // superclass confirmation.
        if (model instanceof ConstraintModel) {
            ResourceBundle res = getPlugin().getResources();
            String title = res.getString("RevertCsetAction.WANNA_REVERT_CSET");
            String message = MessageFormat.format(res.getString("RevertCsetAction.DO_YOU_WANT_TO_REVERT_CHANGES"), ((ConstraintModel)model).getDesciptiveName());
            // Only OK confirms; Cancel or closing the dialog returns false and nothing is
            // reverted.
            return (JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION);
        } else {
            return super.askUserConfirmation(parent, model);
        }
    }

}

/*
 * Action that makes a selected ConstraintModel the plugin's current model. A model qualifies only
 * when its getModel() is an SModel or null. The action is enabled while no current model is set
 * and the right side was not the last one clicked. The enabled check reads the sites-tree
 * selection, while the action itself reads the plugin's left selection.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.event.ActionEvent;

/**
 *Action that manages CSET, which ruleset model is supposed to open
 */
public final class OpenCSETToWorkWithAction extends
    AbstractPluginAction<CSETHandlingPlugin>
{
    private static final long serialVersionUID = 1L;

    public OpenCSETToWorkWithAction(CSETHandlingPlugin plugin)
    {
        super(plugin, "OpenCSETToWorkWithAction.NAME", //$NON-NLS-1$
            "OpenCSETToWorkWithAction.SHORT_DESCRIPTION", //$NON-NLS-1$
            "OpenCSETToWorkWithAction.SMALL_ICON", //$NON-NLS-1$
            1);
    }

    public void openCSETToWorkWith()
    {
        CSETHandlingPlugin plugin = getPlugin();
    		// A selection that is not a qualifying ConstraintModel leaves the current model
    		// unchanged, with no message.
    		Object selected = plugin.getLeftSelection();
    		if (selected != null
    				&& selected instanceof ConstraintModel
    				&& (((ConstraintModel) selected).getModel() instanceof SModel || ((ConstraintModel) selected).getModel()==null)) {
    			plugin.setCurrentModel((ConstraintModel) selected);
    		}
    }

    public void actionPerformed(ActionEvent e)
    {
        openCSETToWorkWith();
    }

    public void refreshEnabledState()
    {
    		CSETHandlingPlugin plugin = getPlugin();
    		Object sitesSelected = plugin.getSitesTree().getSelection();
    		// All four conditions must hold. For example, once a current model is set, the action
    		// stays disabled whatever is selected.
    		if (plugin.getCurrentModel() == null
    				&& ! plugin.isRightLastClicked()
    				&& sitesSelected instanceof ConstraintModel
    				&& (((ConstraintModel) sitesSelected).getModel() instanceof SModel || ((ConstraintModel) sitesSelected).getModel()==null))
    		{
    			this.setEnabled(true);
    		} else {
    			this.setEnabled(false);
    		}
    }

    public void reactToPluginEvent(PluginStateChangedEvent event)
    {
        // Every plugin event triggers a refresh, because the state depends on both the current
        // model and the selection.
        refreshEnabledState();
    }
}

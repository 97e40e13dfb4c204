/*
 * Swing action that closes the working CSET by clearing the plugin's current model. It is enabled
 * only while a current model is set, and it rechecks this on every plugin state change.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.event.ActionEvent;

/**
 * Action that releases the working CSET from the CSETHandling UI tree.<br>
 */
public final class CloseCSETToWorkWithAction extends AbstractPluginAction<CSETHandlingPlugin>
{
	private static final long serialVersionUID = 1L;

	public CloseCSETToWorkWithAction(CSETHandlingPlugin plugin)
	{
		super(plugin, CloseCSETToWorkWithAction.class.getSimpleName(), 1);

	}

	public void actionPerformed(ActionEvent e)
	{
		plugin.setCurrentModel(null);
	}

	public void refreshEnabledState()
	{
		if (getPlugin().getCurrentModel() != null)
		{
			setEnabled(true);
		}
		else
		{
			setEnabled(false);
		}
	}

	public void reactToPluginEvent(PluginStateChangedEvent pluginevent)
	{
		// Every event type triggers a recheck, not only model changes, so the enabled state
		// follows any path that sets or clears the current model.
		refreshEnabledState();
	}
}

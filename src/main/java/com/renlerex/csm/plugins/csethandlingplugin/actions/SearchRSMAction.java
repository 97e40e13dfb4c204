/*
 * Action, bound to the menu-shortcut modifier plus F, that opens a search dialog for the ruleset
 * manager. The dialog is created on first use, centered over the application frame, and then
 * reused for every later invocation. No plugin event changes anything here.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.ui.SearchRulesetManagerDialog;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action that shows Search RSM dialog
 * 
 */
public class SearchRSMAction extends AbstractPluginAction<CSETHandlingPlugin>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until the first invocation, after which the same dialog instance is shown each
	 * time.
	 */
	private SearchRulesetManagerDialog rsmSearchDialog = null;

	/**
	 * Constructor for the action.
	 * @param plugin CSETHandlingPlugin plugin for which the action is done.
	 */
	public SearchRSMAction(CSETHandlingPlugin plugin)
	{
		super(plugin, "SearchRSMAction", 1);
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		// Called after the accelerator is set so that the tooltip can include it.
		Ui.addAcceleratorToTooltip(this);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Checked here because the accelerator or a direct call can reach actionPerformed while
		// the action is disabled.
		if(isEnabled()){
    	if (this.rsmSearchDialog == null) {
    			this.rsmSearchDialog = new SearchRulesetManagerDialog();
    			// Centering happens only at creation, so reopening keeps wherever the dialog was
    			// last placed.
    			Ui.centerInContainer(this.rsmSearchDialog, Application.getApplication().getFrame());
    	}
    	// When the dialog is already on screen, nothing happens.
    	if (! rsmSearchDialog.isShowing()) {
    		this.rsmSearchDialog.setVisible(true);
    	}
		}
	}

	public void reactToPluginEvent(PluginStateChangedEvent event)
	{
		if(event instanceof CSETHandlingPluginStateChangedEvent
				&& ((CSETHandlingPluginStateChangedEvent) event).getType() == CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED)
		{
			
		}
	}
}

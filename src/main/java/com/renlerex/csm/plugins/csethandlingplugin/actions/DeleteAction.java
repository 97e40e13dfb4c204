/*
 * Deletes the editing tree's current node when the Delete key or the action fires, then announces
 * the removed object as a CURRENT_CSET_CHANGED event. Selection changes from a CSET tree enable
 * the action only for entities of a constraint model in a modifiable tree.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Entity;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class DeleteAction extends AbstractPluginAction<CSETHandlingPlugin>
{
	private static final long serialVersionUID = 1L;

	public DeleteAction(CSETHandlingPlugin plugin)
	{
		super(plugin, DeleteAction.class.getSimpleName(), 1);
		
		// The plain Delete key is used, with no modifier.
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

	}

	public void actionPerformed(ActionEvent ae)
	{
		delete();
	}
	
	public void delete()
	{
        // The tree removes its current node and returns the removed object, which becomes the
        // event's changed object.
        Object object = plugin.getEditingTree().removeCurrentNode();
        plugin.firePlugInStateChangedEvent(
            new CSETHandlingPluginStateChangedEvent(this, plugin, object,
            CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED));
	}
	
	public void refreshEnabledState(CSETHandlingTree tree, Object selected)
	{
		// A null or non-Entity selection fails instanceof before getModel is called, so it simply
		// disables the action.
		setEnabled(tree.isModifiable() && (selected instanceof Entity) && (((Entity)selected).getModel() instanceof ConstraintModel));
	}

	public void reactToPluginEvent(PluginStateChangedEvent pluginevent)
	{
		if (pluginevent instanceof CSETHandlingPluginStateChangedEvent)
		{
			// The event source is cast to CSETHandlingTree without a check, so selection events
			// must come from such a tree.
			if (((CSETHandlingPluginStateChangedEvent) pluginevent).getType() == CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED)
			{
				refreshEnabledState(
					(CSETHandlingTree)((CSETHandlingPluginStateChangedEvent)pluginevent).getSource(),
					((CSETHandlingPluginStateChangedEvent) pluginevent).getChangedObject());
			}
		}
	}
}

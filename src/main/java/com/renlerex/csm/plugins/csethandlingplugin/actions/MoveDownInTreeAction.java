/*
 * Toolbar and keyboard action that moves the selected node one place down in the plugin's editing
 * tree. It is enabled only when that tree is modifiable and the selection from a selection-change
 * event is a component inside a model.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.res.SaeRes;
import com.renlerex.saf.core.AbstractSafAction;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.sai.pmi.IComponent;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * action that when activated moves selected tree node down inside the tree.
 * 
 */
public final class MoveDownInTreeAction
	extends AbstractSafAction
{
	
	private static final long serialVersionUID = 1L;

    public MoveDownInTreeAction()
	{
		// The name and the description both use the MOVE_ROW_DOWN text. The icon path is absolute,
		// so the class used to look it up does not affect the result.
		super(SaeRes.getString("MOVE_ROW_DOWN"), //$NON-NLS-1$
			SaeRes.getString("MOVE_ROW_DOWN"), //$NON-NLS-1$
			new ImageIcon(
				MoveUpInTreeAction.class.getResource("/toolbarButtonGraphics/navigation/Down16.gif")), //$NON-NLS-1$
			1);

        // The shortcut is the Down arrow combined with the platform's menu shortcut modifier.
        putValue(Action.ACCELERATOR_KEY,
			KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	public void actionPerformed(ActionEvent e)
	{
		// The move acts on the plugin's editing tree, not on whichever tree sent the selection
		// event.
		CSETHandlingPlugin.getInstance().getEditingTree().move(false);
	}

	private void refreshEnabledState(Object selected)
	{
		// Modifiability is read from the editing tree here, unlike the cut and delete actions,
		// which check the tree that sent the event.
		CSETHandlingTree tree = CSETHandlingPlugin.getInstance().getEditingTree();
		// A null selection fails instanceof, which disables the action.
		setEnabled(tree.isModifiable() && selected instanceof IComponent && ((IComponent)selected).getIModel() != null);
	}

	public void reactToPluginEvent(PluginStateChangedEvent pluginevent)
	{
		if (pluginevent instanceof CSETHandlingPluginStateChangedEvent)
		{
			CSETHandlingPluginStateChangedEvent chpsce = (CSETHandlingPluginStateChangedEvent) pluginevent;
			// Only selection changes update the state. Other event types leave the enabled state
			// unchanged.
			if (chpsce.getType() == CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED)
			{
				refreshEnabledState(chpsce.getChangedObject());
			}
		}
	}
}

/*
 * Places the plugin's right-hand selection on the application clipboard with a "cut but not
 * pasted" status. This method neither removes the object from its model nor fires a plugin event.
 * Selection-change events from a CSET tree enable the action for model components in a modifiable
 * tree, and set a tooltip that names the item.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.CSM;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.sai.pmi.IComponent;
import com.renlerex.sai.pmi.IObject;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class CutAction
	extends AbstractPluginAction<CSETHandlingPlugin>
	implements ClipboardOwner {

	private static final long serialVersionUID = 1L;

	public CutAction(CSETHandlingPlugin plugin) {
		super(plugin, CutAction.class.getSimpleName(), 1);
		// The tooltip is formatted with an empty name so that it reads correctly before any
		// selection event arrives.
		String pattern = plugin.getString("CutAction.SHORT_DESCRIPTION");
		String desc = MessageFormat.format(pattern, "");
		putValue(AbstractAction.SHORT_DESCRIPTION, desc);
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	public void actionPerformed(ActionEvent ae) {
		cut();
	}

	public void cut() {
		Clipboard applicationClipboard = CSM.getClipboard();
		// Cut reads the right selection, whereas CopyAction reads the general selection.
		Object copied = getPlugin().getRightSelection();
		// This status marks the clipboard entry as cut and not yet pasted, in contrast with the
		// copied status that CopyAction uses.
		ObjectTransferableWrapperStateEnumeration pasteStatus = ObjectTransferableWrapperStateEnumeration.CUT_BUT_NOT_PASTED;
		// A null selection leaves the clipboard contents as they were.
		if (copied != null) {
			Transferable entityTransferableWrapper = new ObjectTransferableWrapper(copied, pasteStatus);
			applicationClipboard.setContents(entityTransferableWrapper, this);
		}
	}

	/**
	 * Losing clipboard ownership needs no cleanup here.
	 */
	public void lostOwnership(Clipboard clipboard,
		Transferable entityTransferableWrapper) {}

	/**
	 * Cutting is allowed only from a modifiable tree and only for a component that belongs to a
	 * model. Standalone components and read-only trees disable the action.
	 */
	protected void refreshEnabledState(CSETHandlingTree tree, Object selected) {
		if (tree.isModifiable() && selected != null
			&& selected instanceof IComponent
			&& ((IComponent) selected).getIModel() != null) {
			setEnabled(true);
			// The display name comes from an IObject cast of the component.
			String cutItemName = ((IObject) selected).getDisplayName();
			putValue(AbstractAction.SHORT_DESCRIPTION,
				MessageFormat.format(getPlugin().getString("CutAction.SHORT_DESCRIPTION"),
					cutItemName));
		}
		else {
			setEnabled(false);
			// The tooltip is reset to an empty name so that a name from an earlier selection does
			// not linger.
			putValue(AbstractAction.SHORT_DESCRIPTION,
				MessageFormat.format(getPlugin().getString("CutAction.SHORT_DESCRIPTION"),
					""));
		}
	}

	public void reactToPluginEvent(PluginStateChangedEvent pluginevent) {
		if (pluginevent instanceof CSETHandlingPluginStateChangedEvent) {
			// The event source is cast to CSETHandlingTree without a check, so selection events
			// must come from such a tree.
			if (((CSETHandlingPluginStateChangedEvent) pluginevent).getType() == CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED) {
				Object selection = ((CSETHandlingPluginStateChangedEvent) pluginevent).getChangedObject();
				refreshEnabledState(
					(CSETHandlingTree) ((CSETHandlingPluginStateChangedEvent) pluginevent).getSource(),
					selection);
			}
		}
	}
}

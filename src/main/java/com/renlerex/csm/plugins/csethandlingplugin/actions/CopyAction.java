/*
 * Copies the plugin's current selection onto the application clipboard, wrapped with a copied
 * paste status, and then notifies the plugin with a COPY_TO_CLIPBOARD event. Selection-change
 * events from the CSET tree drive the enabled state and the tooltip, which names the selected
 * item. The action is enabled only for a constraint model or a constraint.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.CSM;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;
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

public final class CopyAction extends AbstractPluginAction<CSETHandlingPlugin>
	implements ClipboardOwner {

	private static final long serialVersionUID = 1L;

	public CopyAction(CSETHandlingPlugin plugin) {
		super(plugin, CopyAction.class.getSimpleName(), 1);

		// The shortcut is C combined with the platform's menu shortcut modifier.
		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	public void actionPerformed(ActionEvent ae) {
		copy();
	}

	public void copy() {
		// The application's own clipboard is used, not the system clipboard.
		Clipboard applicationClipboard = CSM.getClipboard();
		Object copied = getPlugin().getSelection();
		// This status marks the entry as a copy, in contrast with the cut status that CutAction
		// uses.
		ObjectTransferableWrapperStateEnumeration pasteStatus = ObjectTransferableWrapperStateEnumeration.CUT_AND_PASTED_ONCE_OR_COPIED;
		// A null selection leaves the clipboard unchanged and fires no event.
		if (copied != null) {
			Transferable entityTransferableWrapper = new ObjectTransferableWrapper(copied, pasteStatus);
			applicationClipboard.setContents(entityTransferableWrapper, this);
			getPlugin().update(new CSETHandlingPluginStateChangedEvent(this, getPlugin(), copied,
				CSETHandlingPluginEventEnumeration.COPY_TO_CLIPBOARD));
		}
	}

	/**
	 * Losing clipboard ownership needs no cleanup here.
	 */
	public void lostOwnership(Clipboard clipboard,
		Transferable entityTransferableWrapper) {}

	public void refreshEnabledState(CSETHandlingTree tree, Object selected) {
		// Java groups this as (non-null and ConstraintModel) or Constraint, and a null value fails
		// instanceof, so a null selection disables the action.
		if (selected != null
			&& (selected instanceof ConstraintModel)
			|| selected instanceof Constraint) {
			setEnabled(true);
		}
		else {

			setEnabled(false);
		}
		// A selection that is not an IObject is formatted into the tooltip as an empty name.
		String copyItemName = "";
		if (selected instanceof IObject) {
			copyItemName = ((IObject) selected).getDisplayName();
		}
		putValue(AbstractAction.SHORT_DESCRIPTION,
			MessageFormat.format(getPlugin().getResources().getString("CopyAction.SHORT_DESCRIPTION"),
				copyItemName));
	}

	public void reactToPluginEvent(PluginStateChangedEvent pluginevent) {
		if (pluginevent instanceof CSETHandlingPluginStateChangedEvent) {
			// Only selection changes matter here. Their source must be a CSETHandlingTree, because
			// it is cast without a check.
			if (((CSETHandlingPluginStateChangedEvent) pluginevent).getType() == CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED) {
				refreshEnabledState(
					(CSETHandlingTree) ((CSETHandlingPluginStateChangedEvent) pluginevent).getSource(),
					((CSETHandlingPluginStateChangedEvent) pluginevent).getChangedObject());
			}
		}
	}
}

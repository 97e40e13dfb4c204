/*
 * Specializes the generic model-deletion action for CSETs. It supplies localized texts and an
 * icon, asks an OK/Cancel question that names the CSET and its file, and returns no replacement
 * current model.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.plugins.modelhandling.actions.DeleteModelAction;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public final class DeleteFromDiskAction extends DeleteModelAction<ConstraintModel> {

	private static final long serialVersionUID = 1L;
	
	public DeleteFromDiskAction(CSETHandlingPlugin plugin) {
		super(plugin);
		
		ResourceBundle res = plugin.getResources();
		putValue(AbstractAction.SHORT_DESCRIPTION, res.getString("DeleteFromDiskAction.SHORT_DESCRIPTION"));
		putValue(AbstractAction.NAME, res.getString("DeleteFromDiskAction.NAME"));
		// The icon path is read from the bundle and resolved through this class's resource lookup.
		putValue(AbstractAction.SMALL_ICON, new ImageIcon(this.getClass().getResource(res.getString("DeleteFromDiskAction.SMALL_ICON"))));
	}
	
	@Override
	public boolean askUserConfirmation(Component parent, ConstraintModel model) {
		ResourceBundle res = getPlugin().getResources();
		String title = res.getString("DeleteFromDiskAction.WANNA_DELETE_CSET");
		String message = MessageFormat.format(
			res.getString("DeleteFromDiskAction.DO_YOU_WANT_TO_DELETE_CSET"),
			model.getDesciptiveName(),
			model.getFileName().substring(model.getFileName().lastIndexOf("\\")+1, model.getFileName().length()));
		
		int choice = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION);
		// Only OK confirms. Cancel, or closing the dialog, returns false.
		return choice == JOptionPane.OK_OPTION;
	}
	
	@Override
	public ConstraintModel getNewCurrentModel() {
		// Returning null means no CSET is proposed to become current after the deletion.
		return null;
	}

}

/*
 * Creates a new CSET. If a CSET is open, the new one is nested under the CSET or constraint
 * selected in the editing tree. Otherwise it is added to the plugin as a top-level CSET and placed
 * in a site, which is picked automatically or chosen by the user. If no site is chosen, or the
 * file cannot be set, the new CSET is removed and deleted. A created event is fired only for a
 * CSET that is kept. The enabled state depends on the plugin not being busy and on at least one
 * site existing.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.CSETSite;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.KeepsGate;
import com.renlerex.sae.ui.IObjectTreeTableNode;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public final class CreateNestedCSETAction extends AbstractPluginAction<CSETHandlingPlugin> {

	private static final long serialVersionUID = 1L;

	public CreateNestedCSETAction(CSETHandlingPlugin plugin) {
		super(plugin, CreateNestedCSETAction.class.getSimpleName(),
			1);

		putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N,
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
	}

	public void actionPerformed(ActionEvent ae) {
		createNested(getWindowComponentFromEvent(ae));
	}

	private void createNested(Component parent) {
		// The model is built before it is known whether it will be kept, so every failed top-level
		// path must remove and delete it.
		ConstraintModel newCset = plugin.getModelFactory().createModel();
		boolean nested = plugin.getCurrentModel() != null;
        // A top-level CSET counts as kept unless site placement fails. A nested one counts as kept
        // only once a parent CSET is found.
        boolean success = !nested;
		if (nested) {
			IObjectTreeTableNode selectedNode = plugin.getEditingTree().getSelectedNode();
			if (selectedNode != null) {
				// The cast assumes every node in the editing tree holds a
				// ConstraintControlInterface.
				ConstraintControlInterface userObject = (ConstraintControlInterface) selectedNode.getUserObject();
				ConstraintModel parentCSET = null;
				// With a constraint selected, the new CSET goes into that constraint's model and
				// is also related to the constraint through KeepsGate.
				if (userObject instanceof Constraint) {
					Constraint constraint = (Constraint) userObject;
					parentCSET = (ConstraintModel) constraint.getModel();
					constraint.relate(KeepsGate.class, newCset);
				}
				else if (userObject instanceof ConstraintModel) {
					parentCSET = (ConstraintModel) userObject;
				}
				if (parentCSET != null) {
					// The index is the parent's entity count taken before the add. For example, a
					// count of 3 gives the new CSET index 3.
					int index = parentCSET.getEntityCount(false);
					newCset.getIndex().setValue(index, true);
					parentCSET.add(newCset);
					success = true;
				}
			}
		}
		else {
			// The model is registered first so that site placement can proceed. On failure it is
			// unregistered and deleted, so nothing is left behind.
			plugin.addModel(newCset);
			if (!addToSite(newCset, parent)) {
				plugin.removeModel(newCset);
				newCset.delete();
                success = false;
			}
			if (success) {
                // Only a kept top-level CSET becomes the current model. A nested one leaves the
                // current model unchanged.
                plugin.setCurrentModel(newCset);
			}
		}

		// The table refreshes on every path, including failed ones.
		getPlugin().getEditingTree().updateTable();

        // The created event fires only if the CSET was kept. A cancelled site choice, or a nested
        // CSET with no selected CSET or constraint to hold it, fires nothing. A nested CSET
        // changed the open model, which is marked modified.
        if (success) {
            plugin.setModelModified(nested);
            plugin.firePlugInStateChangedEvent(
                new ModelHandlingPluginStateChangedEvent(this,
                plugin, newCset,
                ModelHandlingPluginStateEventTypes.MODEL_CREATED));
        }
	}

	/**
	 * Returns false when no site could be chosen, including when the user cancels the dialog, or
	 * when the new CSET cannot be given its file in the chosen site.
	 */
	private boolean addToSite(ConstraintModel newCset, Component parent) {
		Collection<CSETSite> sites = CSETSitesView.getInstance().getSites();
		// Working on a copy means that removing the fixed site never alters the view's own
		// collection.
		Collection<CSETSite> tmpSites = new Vector<CSETSite>(sites);
		CSETHandlingTree tree = CSETSitesView.getInstance().getTree();
		CSETSite site = tree.getSelectedSite();
		// Without a product model loaded, the fixed site is excluded, and a preselected SMC site
		// is dropped so that it cannot be used.
		if (!ProductModelHandlingPlugin.getInstance().isModel()) {
			tmpSites.remove(CSETSite.getFixedSite());
			if (site != null
				&& site.isSMCSite()) {
				site = null;
			}
		}

		// When exactly one site remains, it is used without asking, even if a different site was
		// selected.
		if (tmpSites.size() == 1) {
			site = tmpSites.iterator().next();
		}
		else if (site == null
			&& tmpSites.size() > 1) {
			ResourceBundle res = getPlugin().getResources();
			site = (CSETSite) JOptionPane.showInputDialog(parent, "", res.getString("CreateNestedCSETAction.SelectSite"),
				JOptionPane.QUESTION_MESSAGE, null, tmpSites.toArray(), tmpSites.iterator().next());
		}
		if (site != null) {
			// The CSET keeps its file name but moves into the chosen site's folder.
			File file = new File(site.getFolder(), newCset.getFile().getName());
			try {
				newCset.setFile(file);
			}
			catch (FileNotFoundException e) {
				// On failure the CSET is not added to the site, and the caller removes and deletes
				// it.
				e.printStackTrace();
				return false;
			}
			site.addCset(newCset);
			// The CSET is registered as a resource under its new file path.
			CSETHandlingPlugin.getInstance().setResource(
				new ResourceFile(file, plugin.getResourceType()), newCset);
		}

		// With no sites left and none preselected, site stays null and false is returned.
		return site != null;
	}

	public void refreshEnabledState()
	{
		boolean enabled = true;
		if (CSETHandlingPlugin.getInstance().isBusy()
			|| CSETSitesView.getInstance().getSites().size() <= 0)
		{
			// The action is disabled while the plugin is busy or when no sites exist.
			enabled = false;
		}
		setEnabled(enabled);
	}

	public void reactToPluginEvent(PluginStateChangedEvent pluginevent)
	{
		if (pluginevent instanceof CSETHandlingPluginStateChangedEvent)
		{
			// Only selection changes coming from a modifiable tree update the state. All other
			// events leave it as it was.
			if (((CSETHandlingPluginStateChangedEvent)pluginevent).getType() ==
				CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED &&
				((CSETHandlingPluginStateChangedEvent)pluginevent).getSource() instanceof CSETHandlingTree &&
				((CSETHandlingTree)((CSETHandlingPluginStateChangedEvent)pluginevent).getSource()).isModifiable())
			{
				refreshEnabledState();
			}
		}
	}

}

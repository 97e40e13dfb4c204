/*
 * Creates a new, empty SRE, names it from a shared counter, makes it the plugin's current SRE and
 * announces it with an SREIsNew event. When the current role has resources, a dialog first offers
 * to copy them into the SRE. The dialog's Include button fills the same outer sre field that
 * addAnSre then publishes. Each new SRE is marked modified, so closing it prompts for a save.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.actions;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreUtils;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.AccountExtensionsViewPanel;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.sae.ui.OkCancelDialog;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.plugins.roleplugin.Role;
import com.renlerex.saf.plugins.roleplugin.RolePlugin;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a new SRE and shows up in the table with default name and an empty type.
 *
 */
public final class NewAction
    extends AbstractPluginAction<ExtensionManagerPlugin>
{

    private static final long serialVersionUID = 1L;

    /**
     * Static, so numbering is shared by all instances and never resets; each run takes the next
     * suffix, giving -1, -2 and so on.
     */
    private static int newFileCounter = 1;

    /**
     * Assigned anew on each run before the dialog is shown, because the inner dialog writes into
     * this field.
     */
    private SRE sre;

    private static final Logger LOG = LoggerFactory.getLogger(NewAction.class);

    /**
     * Creates the action.
     *
     * @param plugin
     *        The owning plugin
     */
    public NewAction(
        final ExtensionManagerPlugin plugin)
    {
        super(plugin, "NewAction", 1);
        // The action starts enabled and reactToPluginEvent never changes that.
        setEnabled(true);
    }

    @Override
    public void actionPerformed(
        final ActionEvent event)
    {
        ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();
        RolePlugin rolePlugin = RolePlugin.getInstance();
        Role role = rolePlugin.getCurrentRole();

        AccountExtensionsViewPanel panel = AccountExtensionsView.getInstance().getPanel();

        sre = new SRE();
        // Without a role, or with a role that has no resources, the SRE is added empty with no
        // dialog.
        if ((role != null) && role.hasResources(false)) {
            // Show role containing extension dialog
            NewExtensionDialog newExtensionDialog = new NewExtensionDialog(plugin, role);
            Ui.centerInContainer(newExtensionDialog, panel);
            newExtensionDialog.setVisible(true);
        }
        // Runs whichever button was pressed; Discard only means the SRE stays empty.
        addAnSre();

    }

    private void addAnSre() {
        String defaultExtensionName =
            plugin.getString("NewAccountExtension.FileName") + "-" + newFileCounter++;
        // The "-" type stands in until a real type is chosen.
        sre.setSreName(defaultExtensionName);
        sre.setSreType("-");
        plugin.setSre(sre);

        SREPluginStateChangedEvent event =
            new SREPluginStateChangedEvent(this, plugin, SREPluginStateChangedEvent.Type.SREIsNew, sre);
        plugin.firePlugInStateChangedEvent(event);

        // The modified flag is set only after the event is fired, so listeners see the SRE before
        // it is marked modified.
        sre.setModified(true);
        LOG.info("SRE is created." + sre.getSreName());
    }

    private class NewExtensionDialog
        extends OkCancelDialog
    {
        private static final long serialVersionUID = 1L;

        private ExtensionManagerPlugin plugin;

        private Role currentRole;

        private JButton includeButton;

        private JButton discardButton;

        /**
         * Creates the dialog asking whether to include the resources of the current role.
         */
        public NewExtensionDialog(
            ExtensionManagerPlugin plugin,
            Role currentRole)
        {
            // The OK and Cancel buttons of the base dialog are relabelled Include and Discard.
            super(
                SwingUtilities.getWindowAncestor(AccountExtensionsView.getInstance().getPanel()),
                plugin.getString("NewExtensionDialog.Title"));
            this.plugin = plugin;
            this.currentRole = currentRole;
            includeButton = getOkButton();
            includeButton.setText(plugin.getString("NewExtensionDialog.Include.Name"));
            includeButton.setToolTipText(plugin.getString("NewExtensionDialog.Include.Tooltip"));
            discardButton = getCancelButton();
            discardButton.setText(plugin.getString("NewExtensionDialog.Discard.Name"));
            discardButton.setToolTipText(plugin.getString("NewExtensionDialog.Discard.Tooltip"));
            initialize();
        }

        protected JComponent getCustomComponent() {
            JPanel panel = new JPanel(new GridBagLayout());
            // The label sits in a single cell anchored top-left, filling the cell with 5-pixel
            // insets.
            GridBagConstraints gbc = new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5),
                0,
                0);
            panel.add(new JLabel(plugin.getString("NewExtensionDialog.Text", currentRole.getName())), gbc);
            return panel;
        }

        @Override
        protected void okPressed() {
            super.okPressed();
            // This runs after the base OK handling and adds the role itself plus its
            // classifications, ITOs, rulesets and the ITOs' templates to the outer sre.
            SreUtils.populateResourcesFromRole(currentRole, sre);
        }

        @Override
        protected void cancelPressed() {
            // Nothing is added on Discard, so the SRE stays empty.
            super.cancelPressed();
        }

    }

    public void reactToPluginEvent(
        PluginStateChangedEvent event)
    {
        // Do nothing
    }
}

/*
 * Closes the SRE selected in the shared extensions table. If the SRE is modified, the user is
 * first asked whether to save it. A cancelled dialog or a failed save leaves everything unchanged.
 * Otherwise the SRE's resources are cleared and it is removed from the table and from the plugin's
 * opened SREs. A neighbouring row becomes the current SRE, and an SREIsClosed event announces that
 * SRE, or null when the table is empty. The same event drives reactToPluginEvent, which disables
 * the action once no SRE is current.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.actions;

import com.renlerex.csm.plugins.extensionmanagerplugin.AccountExtensionTableModel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.AccountExtensionsViewPanel;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ui.SafTable;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closes the currently selected SRE file. Removes the SRE file from the table and notifies about SREIsClosed.
 *
 */
public class CloseAction
    extends AbstractPluginAction<ExtensionManagerPlugin>
{

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(CloseAction.class);

    public CloseAction(
        ExtensionManagerPlugin plugin)
    {
        super(plugin, "CloseAction", 1);
    }

    @Override
    public void actionPerformed(
        ActionEvent e)
    {
        AccountExtensionsViewPanel panel = AccountExtensionsView.getInstance().getPanel();
        SafTable extensionsTable = panel.getExtensionsTable();
        int row = extensionsTable.getSelectedRow();
        AccountExtensionTableModel model = (AccountExtensionTableModel) extensionsTable.getModel();
        SRE sre = (SRE) model.getSelectedObject(row);
        if (sre == null) {
            return;
        }
        else {
            // The row count from before the call is the only signal of whether saveSreAndRemove
            // actually removed the SRE.
            int rowCount = model.getRowCount();
            row = saveSreAndRemove(row, model, sre);
            // A cancelled or failed save leaves the SRE in the table: it stays open and current.
            if (model.getRowCount() == rowCount) {
                return;
            }
            // The opened SREs are looked up by the SRE's file, which is null for a never-saved
            // SRE.
            getPlugin().getOpenedSres().remove(sre.getFile());
            plugin.setSre(null);
            // The index returned by removal can point one past the end, for example 2 when the
            // last of three rows was closed and two remain, so it steps back to 1; with one row
            // left, 0 becomes -1.
            if (row >= model.getRowCount()) {
                row--;
            }
            SRE newCurrentSre = null;
            // A row of -1 means the table is now empty, so no SRE is current and the event carries
            // null.
            if (row > -1) {
                newCurrentSre = (SRE) model.getSelectedObject(row);
                extensionsTable.setRowSelectionInterval(row, row);
                plugin.setSre(newCurrentSre);
            }

            // Notifying about SRE closed.
            SREPluginStateChangedEvent event =
                new SREPluginStateChangedEvent(this, plugin, SREPluginStateChangedEvent.Type.SREIsClosed, newCurrentSre);
            // Listeners receive the new current SRE, not the closed one; this action then disables
            // itself when that SRE is null.
            plugin.firePlugInStateChangedEvent(event);
            LOG.info("SRE is closed: " + sre.getSreName());
        }

    }

    /**
     * Returns selectedRow unchanged when the SRE must stay open, or the index from model.removeSRE
     * after removal; the caller tells the cases apart by row count.
     */
    private int saveSreAndRemove(
        int selectedRow,
        AccountExtensionTableModel model,
        SRE sre)
    {
        boolean okPressed = true;
        if (sre.isModified()) {

            // Shortening the extension name if it is too long
            String sreName = sre.getSreName();
            // The name is cut to at most 50 characters so the confirm dialog stays readable.
            sreName = Utils.shortenStringToMaxLength(sreName, 50);

            String dialogText = plugin.getString("CloseAction.SRE_IS_MODIFIED_SAVE", sreName);

            int option = JOptionPane.showConfirmDialog(
                SwingUtilities.getWindowAncestor(AccountExtensionsView.getInstance().getPanel()),
                dialogText,
                plugin.getString("CloseAction.MODIFIED_SRE_TITLE"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            // False for Cancel or closing the dialog window; true for Yes or No.
            okPressed = ((option != JOptionPane.CANCEL_OPTION) && (option != JOptionPane.CLOSED_OPTION));
            if (okPressed && (option == JOptionPane.YES_OPTION)) {
                boolean successful = false;
                // An SRE whose file is missing or was never saved goes through Save As instead.
                if ((sre.getFile() != null) && sre.getFile().exists()) {
                    successful = plugin.saveSre(sre, sre.getFile());
                }
                else {
                    successful = plugin.saveSreAs(sre);
                }
                // If the save fails, the SRE is kept open so no unsaved changes are lost.
                if (!successful) {
                    return selectedRow;
                }
            }
            else if (okPressed || (option == JOptionPane.NO_OPTION)) {
                // Close SRE without saving, clearing all its resources
            }
            else if ((!okPressed && (option == JOptionPane.CANCEL_OPTION)) || (option == JOptionPane.CLOSED_OPTION)) {
                // Do not close the SRE
                return selectedRow;
            }

        }
        // Reached by unmodified SREs, by a successful save, and by No.
        return closeSreAndRemoveFromTable(model, sre);
    }

    private int closeSreAndRemoveFromTable(
        AccountExtensionTableModel model,
        SRE sre)
    {
        // Clear all SRE resources and remove it from the table
        clearAllResourcesOfSRE(sre);
        // Resources are cleared before removal so that nothing the SRE held survives the close.
        return model.removeSRE(sre);
    }

    private void clearAllResourcesOfSRE(
        SRE sre)
    {
        sre.clearClassifications();
        sre.clearCoordinationTemplates();
        sre.clearItos();
        sre.clearItoTemplates();
        sre.clearRulesets();
        sre.clearSreResources();
        sre.clearSummaryReportTemplates();
        sre.clearRoles();
    }

    /**
     * A null SRE disables the action; the four listed types enable it while the plugin holds any
     * SRE; other types leave the state as it was.
     */
    public void reactToPluginEvent(
        PluginStateChangedEvent event)
    {
        if (event instanceof SREPluginStateChangedEvent) {
            SREPluginStateChangedEvent sreEvent = (SREPluginStateChangedEvent) event;
            SREPluginStateChangedEvent.Type type = sreEvent.getType();
            SRE sre = sreEvent.getSre();
            if (sre == null) {
                setEnabled(false);
            }
            else {
                switch (type) {
                    case SREIsNew:
                    case SREIsOpened:
                    case SREIsClosed:
                    case CurrentSREChanged:
                        setEnabled(plugin.hasSres());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

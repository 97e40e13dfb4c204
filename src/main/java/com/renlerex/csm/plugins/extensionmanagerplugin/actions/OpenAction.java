/*
 * Lets the user pick an .sre file in an open dialog, reads it into an SRE and registers it with
 * the plugin. The dialog's filter and the later duplicate check both consult the plugin's
 * collection of opened files: an open file is hidden from the chooser, and if chosen anyway it
 * only produces an information message. A successful open adds the file to that collection, makes
 * the SRE current, marks it unmodified and fires an SREIsOpened event so other actions and views
 * can update. Read and parse failures are logged and shown in an error dialog.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.actions;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreUtils;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.ui.Ui;
import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.core.ui.SafOpenDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Open action of file bar button.
 */
public final class OpenAction extends AbstractPluginAction<ExtensionManagerPlugin>
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(OpenAction.class);

    /**
     * Accepts only files that pass the base filter for the "sre" extension and are not already in
     * the plugin's opened-file collection. The collection is checked on each call, so files opened
     * after construction are excluded as well.
     */
    private final FileTypeFilter filter = new FileTypeFilter(new String[] { "sre" }) {
        @Override
        public boolean accept(File f) {
            return super.accept(f)
                    && !getPlugin().getOpenedSres().contains(f);
        }
    };

    public OpenAction(ExtensionManagerPlugin plugin) {
        // Registers under the "OpenAction" key and starts enabled; reactToPluginEvent leaves that
        // state unchanged.
        super(plugin, "OpenAction", 1);

        setEnabled(true);
    }

    @Override
    public void reactToPluginEvent(PluginStateChangedEvent event) {
        // Nothing to react to.
    }

    /**
     * Performed from action.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The last folder may be null on first use. Only an existing folder becomes the chooser's
        // starting directory; otherwise the dialog keeps its own default.
        File sreFolder = getPlugin().getLastSreFolder();
        String title   = getPlugin().getString("AccountExtensions.ExtensionsDialog.Title");

        SafOpenDialog dialog =
                new SafOpenDialog(Application.getApplication().getFrame(),
                               title, ResourceType.SRE.name(), new FileTypeFilter[] { filter });

        if (sreFolder != null) {
            if (sreFolder.exists()) {
                plugin.setLastSreFolder(sreFolder);
                dialog.setDefaultDirectory(sreFolder);
                dialog.getFileChooser().setCurrentDirectory(sreFolder);
            }
        }

        // Centers the dialog over the extensions panel, not the main frame.
        Ui.centerInContainer(dialog, AccountExtensionsView.getInstance().getPanel());


        int result = dialog.showOpenDialog();
        // Cancelling or closing the dialog returns another option, so nothing is read.
        if (result == JFileChooser.APPROVE_OPTION)
        {
            Resource resource = dialog.getSelectedResource();
            SRE sre = null;
            if (resource != null)
            {

                try {
                    // Only file-backed resources are read. Any other resource type, a file that is
                    // missing, or a null result from the reader ends the method with no change and
                    // no message.
                    if (resource instanceof ResourceFile) {
                        File file = ((ResourceFile) resource).getFile();
                        if (file != null && file.exists()) {
                            sre = SreUtils.readSreFromFile(file);
                            if (sre != null) {
                                // Guards against registering the same file twice. A duplicate
                                // shows an information message naming the resource and leaves the
                                // current SRE unchanged.
                                if (!getPlugin().getOpenedSres().contains(file)) {
                                    getPlugin().getOpenedSres().add(file);
                                    getPlugin().setSre(sre);

                                    // The file link, link update and cleared modified flag are all
                                    // set before the event fires, so listeners see a saved-state
                                    // SRE. SaveExtensionAction, for example, disables itself on
                                    // this event type.
                                    sre.setFile(file);
                                    sre.updateLinks();
                                    sre.setModified(false);

                                    // Fire SRE opened event
                                    SREPluginStateChangedEvent pluginEvent = new SREPluginStateChangedEvent(this,
                                            plugin, SREPluginStateChangedEvent.Type.SREIsOpened, sre );
                                    plugin.firePlugInStateChangedEvent( pluginEvent );
                                } else {
                                    Component parentComp = getWindowComponentFromEvent(e);
                                    title = getPlugin().getString(
                                            "OpenAction.ExtensionExistsDialog.TITLE");
                                    String message = getPlugin().getString(
                                            "OpenAction.ExtensionExistsMessage",
                                            new Object[] { resource.getName() });
                                    JOptionPane.showMessageDialog(parentComp,
                                            message, title,
                                            JOptionPane.INFORMATION_MESSAGE);
                                }

                                // This also runs for duplicates, so the next dialog opens in the
                                // folder of whichever file was chosen.
                                plugin.setLastSreFolder(file.getParentFile());

                                // Logs only when the SRE's file is set and present on disk.
                                if (sre.getFile() != null && sre.getFile().exists()) {
                                    LOG.info("Opened SRE: " + sre.getFile().getAbsolutePath());
                                }
                            }
                        }
                    }
                } catch (JsonParseException ex) {
                    LOG.error("Error in JSon Parsing." + ex);
                    showMessageDialog(ex);
                } catch (JsonMappingException ex) {
                    LOG.error("Error in JSon Mapping." + ex);
                    showMessageDialog(ex);
                } catch (IOException ex) {
                    LOG.error("Error in reading SRE file." + ex);
                    showMessageDialog(ex);
                }
            }
        }
    }

    /**
     * Shows an error dialog for a failed SRE read.
     * @param ex the cause of the failure
     */
    private void showMessageDialog(final IOException ex) {
        // The title and message come from the plugin's resource bundle. The message is the same
        // path-not-found text for every failure, and the exception itself is passed on to
        // SreUtils.
        ResourceBundle res = ExtensionManagerPlugin.getInstance().getResources();
        String dialogTitle = res.getString("OpenSRE.Error");
        String message = res.getString("OpenSRE.PathNotFound");
        SreUtils.showErrorMessage(ex, dialogTitle, message);
    }
}

/*
 * Saves the plugin's current SRE, either writing back to its existing file or falling back to
 * save-as. It sets its own enabled state from SRE plugin events, so Save is active only for SREs
 * with unsaved edits or with no file yet.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.actions;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Action for Save button.
 */
public final class SaveExtensionAction extends AbstractPluginAction<ExtensionManagerPlugin>
{
    private static final long serialVersionUID = 1L;

    public SaveExtensionAction(ExtensionManagerPlugin plugin)
    {
        super(plugin, "SaveExtensionAction", 1);
    }

    @Override
    public void actionPerformed(ActionEvent action)
    {
        if( isEnoughModules() )
        {
            SRE currentSre = getPlugin().getSre();

            if (currentSre != null) {

                File resourceFile = currentSre.getFile();
                
                // An SRE with no file, or whose file no longer exists on disk, is routed to
                // saveSreAs instead of saveSre.
                if (resourceFile != null && resourceFile.exists()) {
                    // save to old path
                    getPlugin().saveSre( currentSre, resourceFile );
                }
                else {
                    getPlugin().saveSreAs( currentSre );
                }
            }
        }
    }

    @Override
    public void reactToPluginEvent(PluginStateChangedEvent event)
    {
        if (event instanceof SREPluginStateChangedEvent)
        {
            SREPluginStateChangedEvent eve = (SREPluginStateChangedEvent) event;

            SREPluginStateChangedEvent.Type type = eve.getType();
            SRE sre = eve.getSre();

            // Events with no SRE leave the enabled state unchanged. This includes the
            // CurrentSREChanged event the panel fires when the table selection is cleared.
            if (sre != null) {

                switch (type) {
                    case SREIsNew:
                        setEnabled(sre != null);
                        break;
                    case SREIsClosed:
                        // After a close, enablement depends on the SRE now selected in the table,
                        // not on the closed one carried by the event.
                        SRE sreInTable = AccountExtensionsView.getInstance().getPanel().getCurrentSre();
                        setEnabled(sreInTable != null && ( sreInTable.isModified() || sreInTable.getFile() == null));
                        break;
                    case SRENameChanged:
                        setEnabled(true);
                        break;
                    case SREDescriptionChanged:
                        setEnabled(true);
                        break;
                    case CurrentSREChanged:
                        // Enabled for unsaved edits or for an SRE never written to a file. For
                        // example, an opened, unmodified SRE that has a file disables Save.
                        setEnabled(sre.isModified() || sre.getFile() == null);
                        break;
                    case SRESaved:
                        setEnabled(false);
                        break;
                    // Any other type, such as SREIsOpened, disables Save.
                    default:
                        setEnabled(false);
                        break;
                }
            }
        }
    }
}

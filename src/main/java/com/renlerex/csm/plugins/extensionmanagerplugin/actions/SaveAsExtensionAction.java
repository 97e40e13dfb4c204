/*
 * Saves the SRE selected in the extensions table through the plugin's save-as path. The action is
 * enabled only while the plugin reports having SREs.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.actions;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.event.ActionEvent;

/**
 * Action for Save As button.
 */
public final class SaveAsExtensionAction extends AbstractPluginAction<ExtensionManagerPlugin>
{
    private static final long serialVersionUID = 1L;

    private ExtensionManagerPlugin plugin;

    public SaveAsExtensionAction(ExtensionManagerPlugin plugin)
    {
        super(plugin, "SaveAsExtensionAction", 1);
        this.plugin = plugin;
    }

    @Override
    public void actionPerformed(ActionEvent action)
    {
        // When isEnoughModules returns false, the click does nothing.
        if( isEnoughModules() )
        {
            // Takes the SRE from the table selection, not from the plugin's current SRE.
            SRE currentSre = AccountExtensionsView.getInstance().getPanel().getCurrentSre();
            getPlugin().saveSreAs(currentSre);
        }
    }

    @Override
    public void reactToPluginEvent(PluginStateChangedEvent event)
    {
        if (event instanceof SREPluginStateChangedEvent)
        {
            // Enablement is re-evaluated on every SRE event, whatever its type.
            setEnabled(plugin.hasSres());
        }
    }
}

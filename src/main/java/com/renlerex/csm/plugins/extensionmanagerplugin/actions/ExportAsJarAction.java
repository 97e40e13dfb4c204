package com.renlerex.csm.plugins.extensionmanagerplugin.actions;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.event.ActionEvent;

public final class ExportAsJarAction
    extends AbstractPluginAction<ExtensionManagerPlugin>
{

    private static final long serialVersionUID = 1L;

    /**
     * Creates the action.
     *
     * @param plugin
     *        The owning plugin
     */
    public ExportAsJarAction(
        final ExtensionManagerPlugin plugin)
    {
        super(plugin, "ExportAsJarAction", 1);
    }

    @Override
    public void actionPerformed(
        ActionEvent event)
    {
        plugin.exportAsJar();
    }

    public void reactToPluginEvent(
        PluginStateChangedEvent event)
    {
        // Export stays disabled while the SRE has missing files. On a change of current SRE only
        // that is checked; other SRE events also require plugin.hasSres(). Events with a
        // null SRE leave the state as it was.
        if (event instanceof SREPluginStateChangedEvent) {
            SREPluginStateChangedEvent sreEvent = (SREPluginStateChangedEvent) event;
            SRE sre = sreEvent.getSre();
            SREPluginStateChangedEvent.Type type = sreEvent.getType();
            if (sre != null) {
                switch (type) {
                    case CurrentSREChanged:
                        setEnabled(!sre.hasMissingFiles());
                        break;
                    default:
                        setEnabled(plugin.hasSres() && !sre.hasMissingFiles());
                        break;
                }
            }
        }
    }
}

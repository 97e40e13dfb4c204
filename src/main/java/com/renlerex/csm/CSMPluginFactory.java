/*
 * Builds the Ruleset Manager's four plugins in a fixed order on each call; the extension manager
 * plugin is taken from its getInstance method instead of being constructed.
 */
package com.renlerex.csm;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csmmodelfactoryplugin.CSMModelFactoryPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.loadlibplugin.LoadConstraintLibrariesPlugin;
import com.renlerex.saf.core.PlugInInterface;
import com.renlerex.saf.core.PluginFactory;

public class CSMPluginFactory implements PluginFactory
{

    @Override
    public PlugInInterface[] getPlugins()
    {
        PlugInInterface pluginVector[] = new PlugInInterface[4];

        pluginVector[0] = new CSMModelFactoryPlugin();
        pluginVector[1] = new LoadConstraintLibrariesPlugin();
        // This cast relies on slot 0 being filled just above, so the handling plugin is built on
        // that same model factory instance.
        pluginVector[2] = new CSETHandlingPlugin((CSMModelFactoryPlugin) pluginVector[0]);
        pluginVector[3] = ExtensionManagerPlugin.getInstance();
        return pluginVector;
    }
}

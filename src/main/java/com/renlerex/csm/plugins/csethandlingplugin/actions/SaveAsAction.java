/*
 * Save-as for constraint models that replaces the caller's default file before delegating to the
 * inherited save-as. A new model gets its descriptive name, with forbidden characters replaced,
 * plus the filter's default extension. It is placed in the folder the sites view assigns to it, or
 * else in the recent directory for the plugin's resource type. An existing model reuses its
 * current file. CURRENT_CSET_CHANGED is then fired so views refresh.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.core.resource.RecentResource;
import com.renlerex.saf.plugins.modelhandling.actions.SaveAsModelAction;

import java.awt.Component;
import java.io.File;

import javax.swing.Action;

/**
 * Action for saving CSET.
 *
 * We here only override SaveAsModelAction.saveAsModel to propose a default file,
 * call the super implementation and then fire the state change event.
 */
public final class SaveAsAction extends SaveAsModelAction<ConstraintModel>
{
    private static final long serialVersionUID = 1L;

    public SaveAsAction(CSETHandlingPlugin plugin)
    {
        super(plugin);
        this.putValue(Action.SHORT_DESCRIPTION, plugin.getResources().getString(
            "SaveAsAction.SHORT_DESCRIPTION")); //$NON-NLS-1$
    }

    @Override
    public boolean saveAsModel(ConstraintModel model, File defaultFile, Component parent)
    {
        // The file is read before the super call, so an existing model proposes the path it had
        // before this save.
        File oldPath = model.getFile();
        boolean isNew = model.getIsNew();

        if (isNew) {
            String filename = Utils.replaceForbiddenCharsInFileName(model.getDesciptiveName());
            // For example, a model named Rules with default extension cset would be proposed as
            // Rules.cset.
            filename = filename + "." + plugin.getFileFilter().getDefaultExtension();
            File folder = CSETSitesView.getInstance().getFolder(model);
            if (folder == null) {
                String type = plugin.getResourceType();
                folder = RecentResource.getRecentDirectory(type);
            }
            defaultFile = new File(folder, filename);
        } else {
            defaultFile = oldPath;
        }
        boolean returnValue = super.saveAsModel(model, defaultFile, parent);		//call normal implementation

        // The event fires whatever returnValue is, so listeners refresh even when the save was
        // cancelled or failed.
        plugin
            .firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(this,
                ((CSETHandlingPlugin)plugin), model,
                CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED));
        return returnValue;
    }

}

package com.renlerex.saf.plugins.modelhandling.actions;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.resource.RecentResource;
import com.renlerex.saf.core.ui.FileChooserExtension;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Stand-in for the host's Save As action: the user chooses a file, the model is written there and
 * the file becomes its file.
 */
public class SaveAsModelAction<T extends Model> extends AbstractPluginAction<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    public SaveAsModelAction(ModelHandlingPlugin<T> plugin)
    {
        super(plugin, "SaveAsModelAction", 1);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        T model = plugin.getCurrentModel();
        if (model != null)
        {
            saveAsModel(model, plugin.getFile(model), getWindowComponentFromEvent(event));
        }
    }

    /**
     * Lets the user choose a file, proposing the given one, and writes the model there.
     *
     * @param defaultFile the file proposed, or null
     * @return true when the model was written
     */
    public boolean saveAsModel(T model, File defaultFile, Component parent)
    {
        // A new model whose proposed file another file or open model has is offered its own file.
        if (model.getIsNew() && defaultFile != null && plugin.isTaken(defaultFile))
        {
            defaultFile = plugin.getFile(model);
        }
        String type = plugin.getResourceType();
        File folder = defaultFile == null ? null : defaultFile.getAbsoluteFile().getParentFile();
        FileChooserExtension chooser = new FileChooserExtension(folder != null ? folder
            : RecentResource.getRecentDirectory(type), plugin.getFileFilter());
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogTitle((String)getValue(NAME));
        if (defaultFile != null)
        {
            chooser.setSelectedFile(defaultFile);
        }
        if (!chooser.showSaveAsDialog(parent))
        {
            return false;
        }
        File file = chooser.getFileWithExtension();
        if (!plugin.writeModel(model, file, parent))
        {
            return false;
        }
        RecentResource.setRecentDirectory(type, file.getAbsoluteFile().getParentFile());
        return true;
    }

    /**
     * Enabled while there is a current model.
     */
    @Override
    public void refreshEnabledState()
    {
        setEnabled(plugin.getCurrentModel() != null);
    }
}

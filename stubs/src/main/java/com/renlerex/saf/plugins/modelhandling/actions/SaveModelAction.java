package com.renlerex.saf.plugins.modelhandling.actions;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Stand-in for the host's Save action: the current model is written to its file; a new model, or
 * one without a file, goes to the plugin's Save As action.
 */
public class SaveModelAction<T extends Model> extends AbstractPluginAction<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    private final boolean onlyWhenModified;

    public SaveModelAction(ModelHandlingPlugin<T> plugin)
    {
        this(plugin, "SaveModelAction.NAME", "SaveModelAction.SHORT_DESCRIPTION", "SaveModelAction.SMALL_ICON", true);
    }

    /**
     * @param onlyWhenModified true to enable the action only while the current model is modified,
     *            false while there is a current model
     */
    public SaveModelAction(ModelHandlingPlugin<T> plugin, String nameKey, String descriptionKey, String iconKey,
        boolean onlyWhenModified)
    {
        super(plugin, nameKey, descriptionKey, iconKey, 1);
        this.onlyWhenModified = onlyWhenModified;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        T model = plugin.getCurrentModel();
        if (model != null)
        {
            saveModel(model, getWindowComponentFromEvent(event));
        }
    }

    /**
     * Writes the model to its file, or lets the user choose one for a new model.
     *
     * @return true when the model was written
     */
    public boolean saveModel(T model, Component parent)
    {
        File file = plugin.getFile(model);
        if (model.getIsNew() || file == null)
        {
            return plugin.getSaveAsAction().saveAsModel(model, file, parent);
        }
        return plugin.writeModel(model, file, parent);
    }

    /**
     * @return true when there is a current model that may be saved
     */
    protected boolean isModelEnabled()
    {
        T model = plugin.getCurrentModel();
        return model != null && (!onlyWhenModified || model.isModified());
    }

    @Override
    public void refreshEnabledState()
    {
        setEnabled(isModelEnabled());
    }
}

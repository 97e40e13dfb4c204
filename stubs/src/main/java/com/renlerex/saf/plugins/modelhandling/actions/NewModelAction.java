package com.renlerex.saf.plugins.modelhandling.actions;

import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the host's New action: a model from the plugin's factory, given a file in the
 * plugin's default model folder named after it, is added to the open models, made current, and
 * MODEL_CREATED is fired.
 */
public class NewModelAction<T extends Model> extends AbstractPluginAction<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    public NewModelAction(ModelHandlingPlugin<T> plugin)
    {
        this(plugin, "NewModelAction.NAME", "NewModelAction.SHORT_DESCRIPTION", "NewModelAction.SMALL_ICON");
    }

    public NewModelAction(ModelHandlingPlugin<T> plugin, String nameKey, String descriptionKey, String iconKey)
    {
        super(plugin, nameKey, descriptionKey, iconKey, 1);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        newModel(getWindowComponentFromEvent(event));
    }

    private void newModel(Component parent)
    {
        T model = plugin.getModelFactory().createModel();
        File file = plugin.getNewModelFile(model);
        try
        {
            model.setFile(file);
        }
        catch (FileNotFoundException e)
        {
            plugin.showError(parent, plugin.getString("ModelHandlingPlugin.SaveError", file, e));
            return;
        }
        plugin.addModel(model);
        plugin.setResource(new ResourceFile(file, plugin.getResourceType()), model);
        plugin.setCurrentModel(model);
        plugin.firePlugInStateChangedEvent(new ModelHandlingPluginStateChangedEvent<>(this, plugin, model,
            ModelHandlingPluginStateEventTypes.MODEL_CREATED));
    }

    /**
     * Enabled while the plugin is not busy.
     */
    @Override
    public void refreshEnabledState()
    {
        setEnabled(!plugin.isBusy());
    }
}

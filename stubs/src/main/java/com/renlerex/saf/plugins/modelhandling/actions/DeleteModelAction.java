package com.renlerex.saf.plugins.modelhandling.actions;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host's Delete action: after the user confirms, the current model's file is
 * deleted, the model is closed and removed, {@link #getNewCurrentModel()} becomes current, and
 * MODEL_DELETED is fired.
 */
public class DeleteModelAction<T extends Model> extends AbstractPluginAction<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    public DeleteModelAction(ModelHandlingPlugin<T> plugin)
    {
        super(plugin, "DeleteModelAction", 1);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        T model = plugin.getCurrentModel();
        Component parent = getWindowComponentFromEvent(event);
        if (model != null && askUserConfirmation(parent, model))
        {
            deleteModel(model, parent);
        }
    }

    /**
     * @return true when the user confirms in an OK/Cancel question
     */
    public boolean askUserConfirmation(Component parent, T model)
    {
        return JOptionPane.showConfirmDialog(parent,
            plugin.getString("DeleteModelAction.Question", model.getDisplayName(), plugin.getFile(model)),
            plugin.getString("DeleteModelAction.Title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

    /**
     * @return the model to make current after a deletion: the first open model left, or null
     */
    public T getNewCurrentModel()
    {
        Collection<T> models = plugin.getModels();
        return models.isEmpty() ? null : models.iterator().next();
    }

    private void deleteModel(T model, Component parent)
    {
        File file = plugin.getFile(model);
        if (file != null && file.exists() && !file.delete())
        {
            plugin.showError(parent, plugin.getString("DeleteModelAction.Error", file));
            return;
        }
        plugin.removeModel(model);
        model.close();
        plugin.setCurrentModel(getNewCurrentModel());
        plugin.firePlugInStateChangedEvent(new ModelHandlingPluginStateChangedEvent<>(this, plugin, model,
            ModelHandlingPluginStateEventTypes.MODEL_DELETED));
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

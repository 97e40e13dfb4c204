package com.renlerex.saf.plugins.modelhandling.actions;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;
import com.renlerex.sai.pmi.IModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host's Revert action: after the user confirms, the current model is read again
 * from its file; the model read takes the old one's place among the open models (and as current
 * model), the old one is closed, and MODEL_REVERTED is fired.
 */
public class RevertModelAction<T extends Model> extends AbstractPluginAction<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    public RevertModelAction(ModelHandlingPlugin<T> plugin)
    {
        this(plugin, "RevertModelAction.NAME", "RevertModelAction.SHORT_DESCRIPTION", "RevertModelAction.SMALL_ICON", 1);
    }

    public RevertModelAction(ModelHandlingPlugin<T> plugin, String nameKey, String descriptionKey, String iconKey,
        int type)
    {
        super(plugin, nameKey, descriptionKey, iconKey, type);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        T model = plugin.getCurrentModel();
        if (model != null && askUserConfirmation(getWindowComponentFromEvent(event), model))
        {
            revertModel(model);
        }
    }

    /**
     * @return true when the user confirms in an OK/Cancel question
     */
    public boolean askUserConfirmation(Component parent, IModel model)
    {
        return JOptionPane.showConfirmDialog(parent,
            plugin.getString("RevertModelAction.Question", model.getDisplayName()),
            plugin.getString("RevertModelAction.Title"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

    /**
     * Reads the model again from its file, without asking.
     *
     * @return the model read, or null when there is no file or it could not be read
     */
    public T revertModel(T model)
    {
        File file = plugin.getFile(model);
        if (file == null)
        {
            return null;
        }
        T reverted = plugin.readModel(file, Application.getApplication().getFrame());
        if (reverted == null)
        {
            return null;
        }
        boolean current = plugin.getCurrentModel() == model;
        plugin.removeModel(model);
        plugin.addModel(reverted);
        model.close();
        if (current)
        {
            plugin.setCurrentModel(reverted);
        }
        plugin.firePlugInStateChangedEvent(new ModelHandlingPluginStateChangedEvent<>(this, plugin, reverted,
            ModelHandlingPluginStateEventTypes.MODEL_REVERTED));
        return reverted;
    }

    /**
     * Enabled while the current model has been read from or written to a file.
     */
    @Override
    public void refreshEnabledState()
    {
        T model = plugin.getCurrentModel();
        setEnabled(model != null && !model.getIsNew());
    }
}

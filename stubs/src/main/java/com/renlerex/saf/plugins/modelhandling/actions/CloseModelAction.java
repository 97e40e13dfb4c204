package com.renlerex.saf.plugins.modelhandling.actions;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the host's Close action: the current model, once offered for saving if it is
 * modified, is removed from the open models and closed, and MODEL_CLOSED is fired.
 */
public class CloseModelAction<T extends Model> extends AbstractPluginAction<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    public CloseModelAction(ModelHandlingPlugin<T> plugin)
    {
        super(plugin, "CloseModelAction", 1);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        T model = plugin.getCurrentModel();
        if (model == null)
        {
            return;
        }
        Component parent = getWindowComponentFromEvent(event);
        if (model.isModified())
        {
            Vector<T> modified = new Vector<>();
            modified.add(model);
            Window window = parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
            if (!plugin.launchSavingDialog(modified, window))
            {
                return;
            }
        }
        closeModel(parent, model, true);
    }

    /**
     * Closes the model without asking: callers offer modified models for saving first. It is
     * removed from the open models and closed, and the current model is cleared if it was that one.
     *
     * @param parent the component the closing was asked from
     * @param notify true to fire MODEL_CLOSED
     */
    public void closeModel(Component parent, T model, boolean notify)
    {
        plugin.removeModel(model);
        model.close();
        if (plugin.getCurrentModel() == model)
        {
            plugin.setCurrentModel(null);
        }
        if (notify)
        {
            plugin.firePlugInStateChangedEvent(new ModelHandlingPluginStateChangedEvent<>(this, plugin, model,
                ModelHandlingPluginStateEventTypes.MODEL_CLOSED));
        }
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

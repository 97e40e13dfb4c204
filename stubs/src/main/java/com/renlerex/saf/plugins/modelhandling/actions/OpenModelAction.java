package com.renlerex.saf.plugins.modelhandling.actions;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.resource.RecentResource;
import com.renlerex.saf.core.ui.FileChooserExtension;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;

/**
 * Stand-in for the host's Open action: it reads model files into the plugin's open models. A file
 * that is open already gives the model open for it.
 */
public class OpenModelAction<T extends Model> extends AbstractPluginAction<ModelHandlingPlugin<T>>
{
    private static final long serialVersionUID = 1L;

    private boolean saveRecent = true;

    public OpenModelAction(ModelHandlingPlugin<T> plugin)
    {
        super(plugin, "OpenModelAction", 1);
    }

    /**
     * @param saveRecent false not to remember the folder of files the user opens
     */
    public void setSaveRecent(boolean saveRecent)
    {
        this.saveRecent = saveRecent;
    }

    /**
     * Lets the user choose a file, and opens it as the current model.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        String type = plugin.getResourceType();
        FileChooserExtension chooser = new FileChooserExtension(RecentResource.getRecentDirectory(type),
            plugin.getFileFilter());
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setDialogTitle((String)getValue(NAME));
        if (chooser.showOpenDialog(getWindowComponentFromEvent(event)) == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            if (saveRecent)
            {
                RecentResource.setRecentDirectory(type, file.getAbsoluteFile().getParentFile());
            }
            openModel(file, true);
        }
    }

    /**
     * Opens the model of the file, or gives the model open for it already. A failure is shown in
     * a message.
     *
     * @param setCurrent true to make the model current
     * @return the model, or null when the file could not be read
     */
    public T openModel(File file, boolean setCurrent)
    {
        T model = findOpenModel(file);
        if (model == null)
        {
            T read = plugin.readModel(file, Application.getApplication().getFrame());
            if (read == null)
            {
                return null;
            }
            synchronized (plugin)
            {
                model = findOpenModel(file);
                if (model == null)
                {
                    plugin.addModel(read);
                    model = read;
                }
            }
        }
        if (setCurrent)
        {
            plugin.setCurrentModel(model);
        }
        return model;
    }

    /**
     * Opens each model file of the folder that the plugin's file filter accepts into the store; a
     * file that is open already gives the model open for it. The plugin is busy meanwhile.
     */
    public void openModels(File folder, Collection<T> store)
    {
        File[] files = folder.listFiles(plugin.getFileFilter());
        if (files == null)
        {
            return;
        }
        plugin.setBusy(true);
        try
        {
            for (File file : files)
            {
                if (file.isFile())
                {
                    T model = openModel(file, false);
                    if (model != null && !store.contains(model))
                    {
                        store.add(model);
                    }
                }
            }
        }
        finally
        {
            plugin.setBusy(false);
        }
    }

    private T findOpenModel(File file)
    {
        File wanted = file.getAbsoluteFile();
        for (T model : plugin.getModels())
        {
            File open = plugin.getFile(model);
            if (open != null && open.getAbsoluteFile().equals(wanted))
            {
                return model;
            }
        }
        return null;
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

package com.renlerex.saf.plugins.modelhandling;

import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.core.AskBeforeClosingPlugin;
import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ui.CommitChangesDialog;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryPlugin;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryStateChangedEvent;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryStateEventTypes;
import com.renlerex.saf.plugins.modelhandling.actions.CloseModelAction;
import com.renlerex.saf.plugins.modelhandling.actions.DeleteModelAction;
import com.renlerex.saf.plugins.modelhandling.actions.NewModelAction;
import com.renlerex.saf.plugins.modelhandling.actions.OpenModelAction;
import com.renlerex.saf.plugins.modelhandling.actions.RevertModelAction;
import com.renlerex.saf.plugins.modelhandling.actions.SaveAsModelAction;
import com.renlerex.saf.plugins.modelhandling.actions.SaveModelAction;
import com.renlerex.saf.plugins.modelhandling.ui.MultiModelSavePanel;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * Stand-in for the host's model-handling plugin: it keeps the open models of one kind, each with
 * the file it belongs to and the time that file had when the plugin last read or wrote it, and the
 * current model. Its actions open, create, save, revert, delete and close models on files, and it
 * fires a {@link ModelHandlingPluginStateChangedEvent} for each, and a
 * {@link ModelFactoryStateChangedEvent} MODEL_SET when the current model changes.
 */
public abstract class ModelHandlingPlugin<T extends Model> extends DefaultPlugIn implements AskBeforeClosingPlugin
{
    private final ModelFactoryPlugin<T> modelFactory;

    private final List<T> models = new ArrayList<>();

    private final Map<T, File> files = new IdentityHashMap<>();

    private final Map<T, Long> savedTimes = new IdentityHashMap<>();

    private volatile T currentModel;

    private volatile boolean busy;

    private FileTypeFilter fileFilter;

    private NewModelAction<T> newAction;

    private OpenModelAction<T> openAction;

    private SaveModelAction<T> saveAction;

    private SaveAsModelAction<T> saveAsAction;

    private RevertModelAction<T> revertAction;

    private DeleteModelAction<T> deleteAction;

    private final CloseModelAction<T> closeAction;

    protected ModelHandlingPlugin(ModelFactoryPlugin<T> modelFactory)
    {
        this.modelFactory = modelFactory;
        newAction = new NewModelAction<>(this);
        openAction = new OpenModelAction<>(this);
        saveAction = new SaveModelAction<>(this);
        saveAsAction = new SaveAsModelAction<>(this);
        revertAction = new RevertModelAction<>(this);
        deleteAction = new DeleteModelAction<>(this);
        closeAction = new CloseModelAction<>(this);
    }

    /**
     * @return the plugin's base bundle, with the texts of its actions and dialogs
     */
    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        return ResourceBundle.getBundle("com.renlerex.saf.plugins.modelhandling.res.ModelHandling", currentLocale);
    }

    /**
     * @return the name of the ResourceType of the plugin's files
     */
    public abstract String getResourceType();

    /**
     * @return the folder new models are put in
     */
    protected abstract File getDefaultModelPath();

    public ModelFactoryPlugin<T> getModelFactory()
    {
        return modelFactory;
    }

    /**
     * The stand-in always keeps several models open, which is what its caller asks for.
     */
    public void setMultiModelEnabled(boolean enabled)
    {
    }

    public void setFileFilter(FileTypeFilter fileFilter)
    {
        this.fileFilter = fileFilter;
    }

    public FileTypeFilter getFileFilter()
    {
        return fileFilter;
    }

    /**
     * @return true while the plugin is reading models
     */
    public boolean isBusy()
    {
        return busy;
    }

    /**
     * Sets the busy state, shown by {@link #isBusy()}.
     */
    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    /**
     * Registers an open model. A model read from a file (not new) is registered with that file,
     * saved at the time the file has now.
     */
    public synchronized void addModel(T model)
    {
        if (!models.contains(model))
        {
            models.add(model);
        }
        if (!model.getIsNew() && model.isSavable())
        {
            files.put(model, model.getFile());
            savedTimes.put(model, model.getFile().lastModified());
        }
    }

    /**
     * Forgets an open model and its file. It stays current if it was; callers set another one.
     */
    public synchronized void removeModel(T model)
    {
        models.remove(model);
        files.remove(model);
        savedTimes.remove(model);
    }

    /**
     * @return a copy of the list of open models
     */
    public synchronized Collection<T> getModels()
    {
        return new ArrayList<>(models);
    }

    /**
     * @return the open models that are modified
     */
    public synchronized Vector<T> getModifiedFiles()
    {
        Vector<T> modified = new Vector<>();
        for (T model : models)
        {
            if (model.isModified())
            {
                modified.add(model);
            }
        }
        return modified;
    }

    /**
     * @return the file recorded for the model, or null
     */
    public synchronized File getFile(T model)
    {
        return files.get(model);
    }

    /**
     * Records the resource's file as the model's file. A model not saved yet whose file another
     * file or open model has is given a free file of that folder instead, named the way New names
     * one.
     */
    public synchronized void setResource(Resource resource, T model)
    {
        if (resource instanceof ResourceFile)
        {
            File file = ((ResourceFile)resource).getFile();
            if (model.getIsNew() && isTaken(file))
            {
                try
                {
                    File free = getNewModelFile(model, file.getAbsoluteFile().getParentFile());
                    model.setFile(free);
                    file = free;
                }
                catch (FileNotFoundException e)
                {
                    // Without the folder, the file stays as given.
                }
            }
            files.put(model, file);
        }
    }

    /**
     * @return the time the model's file had when the plugin last read or wrote it; for a model the
     *         plugin has not read or written, the file's time now
     */
    public long getSavedTime(T model)
    {
        Long time;
        synchronized (this)
        {
            time = savedTimes.get(model);
        }
        return time != null ? time : getModifiedTime(model);
    }

    /**
     * @return the time of the model's file on disk now, 0 when there is no such file
     */
    public long getModifiedTime(T model)
    {
        File file = getFile(model);
        return file != null ? file.lastModified() : 0L;
    }

    /**
     * @return a file in the default model folder named after the model, that no file and no open
     *         model has yet; the folder is created if missing
     */
    public File getNewModelFile(T model)
    {
        File folder = getDefaultModelPath();
        folder.mkdirs();
        return getNewModelFile(model, folder);
    }

    /**
     * @return a file in the folder named after the model, that no file and no open model has yet
     */
    private File getNewModelFile(T model, File folder)
    {
        String name = Utils.replaceForbiddenCharsInFileName(model.getDisplayName());
        String extension = "." + getFileFilter().getDefaultExtension();
        File file = new File(folder, name + extension);
        for (int i = 2; isTaken(file); i++)
        {
            file = new File(folder, name + " (" + i + ")" + extension);
        }
        return file;
    }

    /**
     * @return true when the file exists or an open model has it
     */
    public boolean isTaken(File file)
    {
        return file.exists() || isOpen(file);
    }

    private synchronized boolean isOpen(File file)
    {
        for (File open : files.values())
        {
            if (open.getAbsoluteFile().equals(file.getAbsoluteFile()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a model from the file. A failure is shown in a message over the parent.
     *
     * @return the model read, or null
     */
    public T readModel(File file, Component parent)
    {
        try
        {
            return Model.<T>openModel(file, false);
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            showError(parent, getString("ModelHandlingPlugin.OpenError", file, e));
            return null;
        }
    }

    /**
     * Writes the model into the file, which becomes its file, saved now, and fires MODEL_SAVED. A
     * failure is shown in a message over the parent.
     *
     * @return true when the model was written
     */
    public boolean writeModel(T model, File file, Component parent)
    {
        try
        {
            Model.saveModel(model, file);
        }
        catch (IOException e)
        {
            showError(parent, getString("ModelHandlingPlugin.SaveError", file, e));
            return false;
        }
        synchronized (this)
        {
            files.put(model, file);
            savedTimes.put(model, file.lastModified());
        }
        firePlugInStateChangedEvent(new ModelHandlingPluginStateChangedEvent<>(this, this, model,
            ModelHandlingPluginStateEventTypes.MODEL_SAVED));
        return true;
    }

    /**
     * Shows an error message over the parent.
     */
    public void showError(Component parent, String message)
    {
        JOptionPane.showMessageDialog(parent, message, getString("ModelHandlingPlugin.ErrorTitle"),
            JOptionPane.ERROR_MESSAGE);
    }

    public T getCurrentModel()
    {
        return currentModel;
    }

    /**
     * Makes the model current and fires MODEL_SET of the model factory.
     *
     * @param model null for none
     */
    public void setCurrentModel(T model)
    {
        currentModel = model;
        firePlugInStateChangedEvent(new ModelFactoryStateChangedEvent(this, modelFactory, model,
            ModelFactoryStateEventTypes.MODEL_SET));
    }

    /**
     * Fires MODEL_MODIFIED for the current model so that the views refresh. True also marks the
     * current model modified; false leaves its modified flag as it is.
     */
    public void setModelModified(boolean modified)
    {
        T model = currentModel;
        if (modified && model != null)
        {
            model.setModified(true);
        }
        firePlugInStateChangedEvent(new ModelHandlingPluginStateChangedEvent<>(this, this, model,
            ModelHandlingPluginStateEventTypes.MODEL_MODIFIED));
    }

    /**
     * Offers the models for saving: one in a question, several in a {@link CommitChangesDialog}
     * where each can be left out.
     *
     * @return false only when the user cancelled or a save failed
     */
    public boolean launchSavingDialog(Vector<T> modifiedModels, Window parent)
    {
        if (modifiedModels.size() == 1)
        {
            T model = modifiedModels.get(0);
            int answer = JOptionPane.showConfirmDialog(parent,
                getString("ModelHandlingPlugin.SaveQuestion", model.getDisplayName()),
                getString("ModelHandlingPlugin.SaveTitle"), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION)
            {
                return saveAction.saveModel(model, parent);
            }
            return answer == JOptionPane.NO_OPTION;
        }
        if (modifiedModels.size() > 1)
        {
            MultiModelSavePanel<T> panel = new MultiModelSavePanel<>(this, modifiedModels, true,
                getString("MultiModelSavePanel.panelTitle"), null, true);
            CommitChangesDialog dialog =
                new CommitChangesDialog(Collections.singletonList(panel), getString("ModelHandlingPlugin.SaveTitle"));
            dialog.setLocationRelativeTo(parent);
            dialog.setVisible(true);
            switch (dialog.getButton())
            {
                case CommitChangesDialog.SAVE:
                    return panel.commit();
                case CommitChangesDialog.DISCARD:
                    return true;
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * @return a panel offering the modified models for saving, or null when none is modified
     */
    @Override
    public CommitablePanel getCommitablePanelForClosing(boolean applicationClosing)
    {
        Vector<T> modified = getModifiedFiles();
        if (modified.isEmpty())
        {
            return null;
        }
        return new MultiModelSavePanel<>(this, modified, true, getString("MultiModelSavePanel.panelTitle"), null, true);
    }

    /**
     * @return the files the plugin recommends to open: none in the stand-in
     */
    public Collection<StatefulResource> getRecommendedFiles()
    {
        return Collections.emptyList();
    }

    /**
     * Lets the plugin's own actions react to the event.
     */
    @Override
    public void update(PluginStateChangedEvent event)
    {
        newAction.reactToPluginEvent(event);
        openAction.reactToPluginEvent(event);
        saveAction.reactToPluginEvent(event);
        saveAsAction.reactToPluginEvent(event);
        revertAction.reactToPluginEvent(event);
        deleteAction.reactToPluginEvent(event);
        closeAction.reactToPluginEvent(event);
    }

    /**
     * Nothing to release: unsaved models were offered by {@link #getCommitablePanelForClosing}.
     */
    @Override
    public void exit()
    {
    }

    /**
     * @return a menu, named from the bundle, of the plugin's New, Open, Save, Save As, Revert,
     *         Delete and Close actions
     */
    public JMenu createMenu()
    {
        JMenu menu = new JMenu(getString("ModelHandlingPlugin.MENU"));
        menu.add(newAction);
        menu.add(openAction);
        menu.addSeparator();
        menu.add(saveAction);
        menu.add(saveAsAction);
        menu.add(revertAction);
        menu.addSeparator();
        menu.add(deleteAction);
        menu.add(closeAction);
        return menu;
    }

    public NewModelAction<T> getNewAction()
    {
        return newAction;
    }

    public void setNewAction(NewModelAction<T> newAction)
    {
        this.newAction = newAction;
    }

    public OpenModelAction<T> getOpenAction()
    {
        return openAction;
    }

    public void setOpenAction(OpenModelAction<T> openAction)
    {
        this.openAction = openAction;
    }

    public SaveModelAction<T> getSaveAction()
    {
        return saveAction;
    }

    public void setSaveAction(SaveModelAction<T> saveAction)
    {
        this.saveAction = saveAction;
    }

    public SaveAsModelAction<T> getSaveAsAction()
    {
        return saveAsAction;
    }

    public void setSaveAsAction(SaveAsModelAction<T> saveAsAction)
    {
        this.saveAsAction = saveAsAction;
    }

    public RevertModelAction<T> getRevertAction()
    {
        return revertAction;
    }

    public void setRevertAction(RevertModelAction<T> revertAction)
    {
        this.revertAction = revertAction;
    }

    public DeleteModelAction<T> getDeleteAction()
    {
        return deleteAction;
    }

    public void setDeleteAction(DeleteModelAction<T> deleteAction)
    {
        this.deleteAction = deleteAction;
    }

    public CloseModelAction<T> getCloseAction()
    {
        return closeAction;
    }
}

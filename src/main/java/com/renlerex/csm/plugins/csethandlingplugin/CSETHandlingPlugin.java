/*
 * Manages constraint set models on top of the generic model handling plugin. It installs its own
 * new, open, save, save-as, revert and delete actions, and it owns the tree actions such as copy,
 * cut, paste, move and nested creation. It passes each event given to update on to those actions
 * and, later on the Swing thread, to the trees and views. The constructor stores the instance in a
 * static field read through getInstance, so only the most recently built plugin is reachable that
 * way. Selection is read from the sites tree, the editing tree or whichever tree was last set as
 * selected, and a save panel is offered for modified models at application close.
 */
package com.renlerex.csm.plugins.csethandlingplugin;

import com.renlerex.csm.plugins.csethandlingplugin.actions.CloseCSETToWorkWithAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.CopyAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.CreateNestedCSETAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.CutAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.DeleteAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.DeleteFromDiskAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.LoadCSETsAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.MoveDownInTreeAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.MoveUpInTreeAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.NewCsetAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.OpenCSETToWorkWithAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.PasteAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.RevertCsetAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.SaveAsAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.SaveCsetAction;
import com.renlerex.csm.plugins.csethandlingplugin.actions.SearchRSMAction;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETParametersView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSearchView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.plugins.csmmodelfactoryplugin.CSMModelFactoryPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.BackwardLinkedResourceBundle;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.plugins.checkingplugin.CheckingPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;
import com.renlerex.saf.plugins.modelhandling.StatefulResource;
import com.renlerex.saf.plugins.modelhandling.actions.OpenModelAction;
import com.renlerex.saf.plugins.modelhandling.ui.MultiModelSavePanel;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class CSETHandlingPlugin
    extends ModelHandlingPlugin<ConstraintModel>
{
    // TODO find the way to remove "static" modifier
    private static CSETHandlingPlugin instance;

    /**
     * Unlike most actions here, this one gets no plugin reference, and neither update nor init
     * touches it; site objects call it to load the files of a folder.
     */
    private final LoadCSETsAction loadCSETsAction = new LoadCSETsAction();

    private final CloseCSETToWorkWithAction closeCSETToWorkWithAction = new CloseCSETToWorkWithAction(this);

    private final SearchRSMAction searchRsmAction = new SearchRSMAction(this);

    private final MoveUpInTreeAction moveUpInTreeAction = new MoveUpInTreeAction();

    private final MoveDownInTreeAction moveDownInTreeAction = new MoveDownInTreeAction();

    private final CopyAction copyAction = new CopyAction(this);

    private final CutAction cutAction = new CutAction(this);

    private final PasteAction pasteAction = new PasteAction(this);

    private final DeleteAction deleteAction = new DeleteAction(this);

    private final CreateNestedCSETAction createNestedCSETAction = new CreateNestedCSETAction(this);

    private final OpenCSETToWorkWithAction openCSETToWorkWithAction = new OpenCSETToWorkWithAction(this);

    /**
     * Set only by setSelectedTree and null until then, in which case getSelection returns null.
     */
    private CSETHandlingTree selectedTree;

    public CSETHandlingPlugin(CSMModelFactoryPlugin modelFactoryPlugin)
    {
        super(modelFactoryPlugin);

        // Field initializers above run before this line, so any action constructed there that
        // calls getInstance still sees the previous value, which is null on the first build. A
        // second construction replaces the stored reference.
        instance = this;

        setMultiModelEnabled(true);

        // Site folders are also listed with this filter through getFileFilter, so it decides which
        // files count as constraint sets there too.
        setFileFilter(CheckingPlugin.RULE_SET_FILTER);

        // CSM uses a special Delete action
        setDeleteAction(new DeleteFromDiskAction(this));
        // CSM uses a special SaveAs action
        setSaveAsAction(new SaveAsAction(this));
        // CSM uses a special Revert action
        setRevertAction(new RevertCsetAction(this));
        // CSM uses a special New action
        setNewAction(new NewCsetAction(this));
        // CSM uses a special Save action instead of plain SaveAction
        setSaveAction(new SaveCsetAction(this));

        // This open action is also used by site objects to open each file in a folder that is not
        // already open, so switching off recent-file saving covers those bulk opens as well.
        OpenModelAction<ConstraintModel> openAction =
            new OpenModelAction<>(this);
        openAction.setSaveRecent(false);
        setOpenAction(openAction);
    }

    @Override
    public String getResourceType()
    {
        // The enum constant's name, Ruleset, is the string this plugin reports as its resource
        // type.
        return ResourceType.Ruleset.name();
    }

    @Override
    protected File getDefaultModelPath()
    {
        // The folder name comes from the resource key RSET.DIR under the user data directory, so
        // changing that resource changes the default location.
        return new File(Application.getUserDataDirectory(), getString("RSET.DIR"));
    }

    public LoadCSETsAction getLoadCSETsAction()
    {
        return loadCSETsAction;
    }

    public CloseCSETToWorkWithAction getCloseCSETToWorkWithAction()
    {
        return closeCSETToWorkWithAction;
    }

    public MoveDownInTreeAction getMoveDownInTreeAction()
    {
        return moveDownInTreeAction;
    }

    public SearchRSMAction getSearchRSMAction()
    {
        return searchRsmAction;
    }

    public MoveUpInTreeAction getMoveUpInTreeAction()
    {
        return moveUpInTreeAction;
    }

    public CopyAction getCopyAction()
    {
        return copyAction;
    }

    public CutAction getCutAction()
    {
        return cutAction;
    }

    public PasteAction getPasteAction()
    {
        return pasteAction;
    }

    public DeleteAction getDeleteItemAction()
    {
        return deleteAction;
    }

    public OpenCSETToWorkWithAction getOpenCSETToWorkWithAction()
    {
        return openCSETToWorkWithAction;
    }

    public CreateNestedCSETAction getCreateNestedCSETAction()
    {
        return createNestedCSETAction;
    }

    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        // The parent plugin's bundle is linked with this plugin's CSETHandling bundle for the same
        // locale, the same pattern the application class uses for its own resources.
        ResourceBundle resParent = super.initResources(currentLocale);
        ResourceBundle res = ResourceBundle.getBundle(
            "com.renlerex.csm.plugins.csethandlingplugin.res.CSETHandling", currentLocale);

        return new BackwardLinkedResourceBundle(resParent, res);
    }

    /**
     * Gets a {@link File File} for a {@link ConstraintModel ConstraintModel}
     */
    @Override
    public File getFile(ConstraintModel model)
    {
        // When the base lookup finds no file, the model's own file is used instead. The model must
        // then be non-null, and the result can still be null, which callers check.
        File file = super.getFile(model);
        if (file == null)
        {
            // Fall back to the file known by the model itself
            file = model.getFile();
        }
        return file;
    }

    @Override
    public void update(final PluginStateChangedEvent event)
    {
        // The base handling runs first, and then each action re-evaluates itself from the event on
        // the calling thread. The load action and the new, save, save-as and open actions are not
        // notified here.
        super.update(event);

        copyAction.reactToPluginEvent(event);
        cutAction.reactToPluginEvent(event);
        createNestedCSETAction.reactToPluginEvent(event);
        deleteAction.reactToPluginEvent(event);
        moveDownInTreeAction.reactToPluginEvent(event);
        moveUpInTreeAction.reactToPluginEvent(event);
        openCSETToWorkWithAction.reactToPluginEvent(event);
        pasteAction.reactToPluginEvent(event);
        closeCSETToWorkWithAction.reactToPluginEvent(event);
        searchRsmAction.reactToPluginEvent(event);
        getRevertAction().reactToPluginEvent(event);
        getDeleteAction().reactToPluginEvent(event);

        // The trees and views are updated in a task queued with invokeLater, so they change on the
        // Swing event thread after this method returns, whichever thread fired the event.
        Runnable r = new Runnable()
        {

            @Override
            public void run()
            {
                // Both trees and all five views are reached through view singletons, so those
                // views must exist by the time the queued task runs. The account extensions view
                // is refreshed from here as well.
                getEditingTree().reactToPluginEvent(event);
                getSitesTree().reactToPluginEvent(event);

                CSETParametersView.getInstance().update(event);
                CSETInfoView.getInstance().update(event);
                CSETSitesView.getInstance().update(event);
                CSETSearchView.getInstance().update(event);
                AccountExtensionsView.getInstance().update(event);
            }
        };

        SwingUtilities.invokeLater(r);
    }

    @Override
    public void setCurrentModel(ConstraintModel model)
    {
        super.setCurrentModel(model);
    }

    /**
     * Reads the two times the base handler keeps for the model, and asks the user only when the
     * modified time is strictly later. For example, saved 1000 and modified 1500 prompts, while
     * equal times do nothing.
     */
    public void checkModificationTime(ConstraintModel model)
    {
        long saved = getSavedTime(model);
        long modified = getModifiedTime(model);
        if (modified > saved)
        {
            // The model's display name fills the first placeholder of the resource message.
            String message = getString("CSETHandlingPlugin.CSETModifiedUpdate", new Object[] {model
                .getDisplayName()});
            String title = getString("CSETHandlingPlugin.ConstraintSetModified");

            // Closing the dialog or answering No leaves the model as it is. Yes
            // reverts it and drops the in-memory changes.
            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Application.getApplication().getFrame(),
                message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))

            {
                getRevertAction().revertModel(model);
            }
        }
    }

    /**
     * Sets the starting enabled state: only nested-set creation and search start enabled, while
     * the other tree actions and the delete and revert actions start disabled. Later events passed
     * to update let each action change this. The default sites are then loaded into the sites
     * view.
     */
    public void init()
    {
        copyAction.setEnabled(false);
        cutAction.setEnabled(false);
        createNestedCSETAction.setEnabled(true);
        deleteAction.setEnabled(false);
        moveDownInTreeAction.setEnabled(false);
        moveUpInTreeAction.setEnabled(false);
        openCSETToWorkWithAction.setEnabled(false);
        pasteAction.setEnabled(false);
        closeCSETToWorkWithAction.setEnabled(false);
        searchRsmAction.setEnabled(true);
        getDeleteAction().setEnabled(false);
        getRevertAction().setEnabled(false);

        CSETSitesView.getInstance().loadDefaultSites();
    }

    public CSETHandlingTree getEditingTree()
    {
        return CSETEditingView.getInstance().getTree();
    }

    public CSETHandlingTree getSitesTree()
    {
        return CSETSitesView.getInstance().getTree();
    }

    /**
     * Here "left" always means the sites tree and "right" the editing tree, whichever was clicked
     * last; getSelection follows selectedTree instead.
     */
    public Object getLeftSelection()
    {
        return getSitesTree().getSelection();
    }

    public void setSelectedTree(CSETHandlingTree tree)
    {
        // The field is set before the event fires, so listeners handling CLICKED_TREE_CHANGED
        // already get the new tree from getSelectedTree. The tree serves as both the event source
        // and the changed object.
        this.selectedTree = tree;

        firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(tree, this, tree,
            CSETHandlingPluginEventEnumeration.CLICKED_TREE_CHANGED));
    }

    public CSETHandlingTree getSelectedTree()
    {
        return selectedTree;
    }

    public Object getSelection()
    {
        Object selection = null;

        if (selectedTree != null)
        {
            selection = selectedTree.getSelection();
        }
        return selection;
    }

    public Object getRightSelection()
    {
        return getEditingTree().getSelection();
    }

    /**
     * Changed only through its setter; nothing in this class keeps it in step with selectedTree.
     */
    private boolean isRightLastClicked = false;

    public void setIsRightLastClicked(boolean isRightLastClicked)
    {
        this.isRightLastClicked = isRightLastClicked;
    }

    public boolean isRightLastClicked()
    {
        return isRightLastClicked;
    }

    /**
     * Returns the last constructed plugin, or null before any constructor has run.
     */
    public static CSETHandlingPlugin getInstance()
    {
        return instance;
    }

    @Override
    public Collection<StatefulResource> getRecommendedFiles()
    {
        // Rulesets never offer recommended files, so an empty immutable collection is returned.
        return Collections.emptyList();
    }

    @Override
    public CommitablePanel getCommitablePanelForClosing(boolean applicationClosing)
    {
        // Closing a single model never gets a panel from here; one is offered only when the whole
        // application is closing.
        if (!applicationClosing)
        {
            return null;
        }

        // A null or empty list of modified models also yields null, so no panel is shown.
        List<ConstraintModel> modifiedModels = getModifiedFiles();
        if (modifiedModels != null && modifiedModels.size() > 0)
        {
            // Uses the singular title key only when exactly one model is modified; for example,
            // one model gives panelTitle.OnlyOne and three give panelTitle.
            String key =
                (modifiedModels.size() == 1) ? "MultiModelSavePanel.panelTitle.OnlyOne"
                    : "MultiModelSavePanel.panelTitle";
            Icon icon = getIcon("constraintSet_16.gif");
            @SuppressWarnings("unchecked")
            MultiModelSavePanel<ConstraintModel> panel =
                new MultiModelSavePanel<ConstraintModel>(this, modifiedModels, true,
                    getString(key), icon, true);
            panel.setOrder(500);
            return panel;
        }
        return null;
    }
}

package com.renlerex.csm.plugins.csethandlingplugin;

import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.ui.IObjectTreeTableNode;
import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.plugins.checkingplugin.CheckingPlugin;
import com.renlerex.saf.plugins.checkingplugin.ui.CheckingViewPanel;
import com.renlerex.saf.plugins.modelhandling.ProductModelHandlingPlugin;
import com.renlerex.sai.pmi.IModel;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * A site of location of CSET files
 *
 */
public class CSETSite
{
    /**
     * For the fixed SMC site this holds only a name from resources, not a real folder path.
     */
    private final File folder;

    private Vector<ConstraintModel> csets;

    /**
     * If true, it is a specialized Site reserved to contain CSETs which are integrated to an open
     * SMC. Its name is fixed.
     */
    private final boolean SMCSite;

    /**
     * @return true if this is a CSETSite reserved to CSETs integrated to an open SMC. Such a site
     * has a fixed name.
     */
    public boolean isSMCSite()
    {
        return SMCSite;
    }

    /**
     * to use CSETSite for CSETs integrated in to an open SMC.
     */
    private CSETSite(String folder)
    {
        this.folder = new File(folder);
        SMCSite = true;
    }

    private static CSETSite fixedInst = null;

    /**
     * Created lazily once. CSETHandlingPlugin must already be constructed, or getInstance()
     * returns null and this call throws.
     */
    public static CSETSite getFixedSite()
    {
        if (fixedInst == null)
        {
            fixedInst =
                new CSETSite(CSETHandlingPlugin.getInstance().getString("CSETFixedSite.FolderName"));
        }
        return fixedInst;
    }

    /**
     * to use CSETSite for 'real' sites backed by a folder.
     *
     * @param folder the folder containing the CSET files
     */
    public CSETSite(File folder)
    {
        this.folder = folder;
        SMCSite = false;
    }

    /**
     * Update the SMCSite from the ConstraintModels found in the currentModel of
     * ProductModelHandlingPlugin
     */
    public void updateFromCurrentModel()
    {
        // Folder-backed sites are not touched.
        if (!isSMCSite())
        {
            return;
        }

        // Clean the list of CSETs: remove it if deleted
        if (csets != null)
        {
            // Deleted models are dropped first, so only live ones remain before the current
            // model's sets are added.
            Iterator<ConstraintModel> i = csets.iterator();
            while (i.hasNext())
            {
                ConstraintModel cm = i.next();
                if (cm.isDeleted())
                {
                    i.remove();
                }
            }
        }

        // Add new CSets to the list if saved.
        SModel currentModel =
            (SModel)ProductModelHandlingPlugin.getInstance().getCurrentModel();
        // With no current product model, nothing is added.
        if (currentModel != null)
        {
            Enumeration<ConstraintModel> entities =
                currentModel.getEntities(ConstraintModel.class, Utils.ACCEPT_ALL_FILTER, false);
            while (entities.hasMoreElements())
            {
                ConstraintModel cm = entities.nextElement();
                // Only savable constraint models are listed in the SMC site.
                if (cm.isSavable())
                {
                    addCset(cm);
                }
            }
        }
    }

    /**
     * @return get the submodels (CSETs) contained in this site
     */
    public Vector<ConstraintModel> getConstraintSets()
    {
        // The folder is loaded on the first call only. Later calls return the same list until
        // update() rebuilds it.
        if (csets == null)
        {
            csets = new Vector<>();

            CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance(); // get the plugin.

            plugin.getLoadCSETsAction().loadCSETs(folder, csets, this);

            // Find if there are already opened models corresponding to csets in that folder.
            Iterator<ConstraintModel> iter = plugin.getModels().iterator();
            while (iter.hasNext())
            {
                ConstraintModel model = iter.next();
                File file = plugin.getFile(model);
                // Only files directly in this folder match, not files in subfolders. addCset skips
                // models already in the list.
                if ((file != null) && folder.equals(file.getParentFile()))
                {
                    addCset(model);
                }
            }

            updateFromCurrentModel();
        }

        return csets;
    }

    /**
     * Refreshes the state of the site and its content.
     */
    public void update()
    {
        // Ensures csets is non-null before it is used below.
        getConstraintSets();

        // Clean deleted CSETs related to this site.
        Iterator<ConstraintModel> iter = csets.iterator();
        while (iter.hasNext())
        {
            IModel model = iter.next();
            if (model.isDeleted())
            {
                iter.remove();
            }
        }

        CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();

        // The list is rebuilt: open models first, then unopened files on disk, then the SMC
        // contents, and finally it is sorted by display name.
        csets.clear();

        // Collects files that already have an open model, so the disk scan does not open a second
        // model for the same file.
        HashSet<File> openedFiles = new HashSet<File>();

        // Find if there are already opened models corresponding to csets in that folder.
        Collection<ConstraintModel> currentModels = CSETHandlingPlugin.getInstance().getModels();
        Iterator<ConstraintModel> iter1 = currentModels.iterator();
        while (iter1.hasNext())
        {
            ConstraintModel model = iter1.next();
            File file = plugin.getFile(model);
            if ((file != null) && folder.equals(file.getParentFile()))
            {
                openedFiles.add(file);
                csets.add(model);
            }
        }

        FileTypeFilter filter = CSETHandlingPlugin.getInstance().getFileFilter();
        // listFiles returns null when the folder is missing or unreadable. Then only the open
        // models are listed.
        File[] files = folder.listFiles(filter);
        if (files != null)
        {
            // Prepare adding new CSETs, that are not already opened.
            for (File file : files)
            {
                if (!file.isDirectory() && !openedFiles.contains(file))
                {
                    ConstraintModel cset =
                        CSETHandlingPlugin.getInstance().getOpenAction()
                            .openModel(file, false);
                    csets.add(cset);
                }
            }
        }

        updateFromCurrentModel();
        Collections.sort(csets, IObjectTreeTableNode.DISPLAY_NAME_COMPARATOR);
    }

    /**
     * Closes the site. Ask the user for the saving.
     *
     * @return return true if successful, false if the user cancelled.
     */
    public boolean close()
    {
        // The SMC site is never closed. It reports false, the same value as a user cancel.
        if (isSMCSite())
        {
            return false;
        }

        CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();

        boolean status = true;
        // Save all modified constraint sets related with this site
        Vector<ConstraintModel> constraintSets = getConstraintSets();
        if (constraintSets.size() > 0)
        {
            @SuppressWarnings("rawtypes")
            Vector modifiedModels = plugin.getModifiedFiles();
            // Keeps only the modified models that belong to this site.
            modifiedModels.retainAll(constraintSets);
            if (modifiedModels.size() > 0)
            {
                status =
                    plugin.launchSavingDialog(modifiedModels, SwingUtilities
                        .getWindowAncestor(CSETSitesView.getInstance().getViewPanel()));

            }
        }

        // The sets are closed only if the save dialog was not cancelled.
        if (status)
        {
            // Close all constraint sets
            Iterator<ConstraintModel> iter = getConstraintSets().iterator();

            while (iter.hasNext())
            {
                ConstraintModel m = iter.next();
                CSETHandlingPlugin.getInstance().getCloseAction().closeModel(null, m, true);
            }
        }

        return status;
    }

    public File getFolder()
    {
        return folder;
    }

    @Override
    public String toString()
    {
        // The SMC site shows just its fixed name. Other sites show the full folder path.
        return isSMCSite() ? folder.getName() : folder.getAbsolutePath();
    }

    public void addCset(ConstraintModel model)
    {
        // getConstraintSets() must have run first, or csets is null here and this throws.
        if (!csets.contains(model))
        {
            csets.add(model);
        }

        // For the SMC site, a model is registered with the checking plugin, the current product
        // model and the checking view only once. A non-null current product model is required.
        if (SMCSite && !CheckingPlugin.getInstance().getModels().contains(model))
        {
            CheckingPlugin.getInstance().addModel(model);
            ((SModel)ProductModelHandlingPlugin.getInstance().getCurrentModel()).add(model);
            ((CheckingViewPanel)CheckingPlugin.getInstance().getCheckingView().getViewPanel())
                .addConstraintModel(model);
        }
    }
}

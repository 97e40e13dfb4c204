/*
 * Keeps a single plugin instance that owns the current SRE, six SRE actions and the user's
 * remembered folders, and links saving, jar export and closing to the SRE views. getInstance
 * builds the instance, and its constructor creates the actions with only New and Open enabled.
 * Plugin events enter through update: SRE events go to reflectChangesOnSre, which turns each event
 * type into flags for updateViews, and then every event is passed on to each action. Saving writes
 * the file, remembers its folder and fires an SRESaved event. When closing, the SREs in the
 * account table that are modified or have no file are collected and offered for saving.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.renlerex.csm.plugins.csethandlingplugin.ui.InfoPanel;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.extensionmanagerplugin.actions.CloseAction;
import com.renlerex.csm.plugins.extensionmanagerplugin.actions.ExportAsJarAction;
import com.renlerex.csm.plugins.extensionmanagerplugin.actions.NewAction;
import com.renlerex.csm.plugins.extensionmanagerplugin.actions.OpenAction;
import com.renlerex.csm.plugins.extensionmanagerplugin.actions.SaveAsExtensionAction;
import com.renlerex.csm.plugins.extensionmanagerplugin.actions.SaveExtensionAction;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.AccountExtensionsViewPanel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.ExtensionManagerViewPanel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SaveSREPanel;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.ExtensionManagerView;
import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.sae.ui.Ui;
import com.renlerex.sae.util.BrowserLauncher;
import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.ApplicationPaths;
import com.renlerex.saf.core.AskBeforeClosingPlugin;
import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.PlugInExitException;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ui.CommitChangesDialog;
import com.renlerex.saf.core.ui.FileChooserExtension;
import com.renlerex.saf.core.ui.SafTable;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ExtensionManagerPlugin is the main class of the Extension Manager plugin. The plugin manages
 * Renlerex Rule Extensions, SREs: it provides actions for creating, opening, closing and saving
 * SREs, and for exporting an SRE as a jar-file.
 */

public final class ExtensionManagerPlugin extends DefaultPlugIn implements AskBeforeClosingPlugin
{
    /**
     * The only instance. Both the constructor and getInstance assign it.
     */
    private static ExtensionManagerPlugin plugin = null;
    
    /**
     * File choosers are limited to this filter when saving, and JAR_FILTER when exporting, because
     * the all-files filter is switched off.
     */
    public static final FileTypeFilter SRE_FILTER = new FileTypeFilter("sre"); //$NON-NLS-1$
    public static final FileTypeFilter JAR_FILTER = new FileTypeFilter("jar"); //$NON-NLS-1$
    
    /**
     * A per-package preferences node that holds the last SRE folder and any paths stored through
     * setSavedPath.
     */
    private final Preferences userPref = Preferences.userNodeForPackage(this.getClass());
    private static final String LAST_SRE_FOLDER_KEY = "last-sre-folder-v9.7"; // NON-NLS
    /**
     * The fallback value for the last-folder preference when nothing has been stored yet.
     */
    private static final String DEFAULT_PATH;
    
    private static final Logger LOG = LoggerFactory.getLogger(ExtensionManagerPlugin.class);
    
    /**
     * Calling getInstance here builds the plugin while the class is still being initialised. The
     * block must stay below the plugin field, because that field's explicit null initialiser runs
     * in textual order and would otherwise wipe out the instance made here.
     */
    static
    {
        DEFAULT_PATH = new File(Application.getUserDataDirectory(),
            getInstance().getString("SRE.Directory")).getAbsolutePath();
    }
    
    /**
     * A cache for getPathToExtensionFolder. Once it is set to a non-null value it is never worked
     * out again.
     */
    private File extensionFolder = null;
    
    /**
     * This public field can be assigned directly, but doing so skips the editor view update that
     * setSre performs.
     */
    public SRE sre = null;
    
    /**
     * Rebuilt by updateOpenSres after a successful save-as. getOpenedSres returns this same set,
     * so callers share it.
     */
    private final Set<File> openedSres = new HashSet<File>();
    
    private NewAction newAction;
    private OpenAction openAction;
    private CloseAction closeAction;
    private SaveExtensionAction saveExtensionAction;
    private SaveAsExtensionAction saveAsExtensionAction;
    private ExportAsJarAction exportAsJarAction;
    
    public SRE getSre()
    {
        return sre;
    }
    
    /*
     * This function sets private field sre-field equal to given parameter. <br> Basically, you can
     * consider this "sre" as a current used SRE.
     */
    public void setSre(SRE sre)
    {
        this.sre = sre;
        // Keeps the editor view's panel in step with the current SRE. updateViews passes null here
        // when the account table is empty or no SRE is selected.
        ExtensionManagerView.getInstance().getViewPanel().setSre(sre);
    }
    
    private ExtensionManagerPlugin()
    {
        // The static field is set before the actions are built, so any getInstance call made while
        // they are created returns this object instead of making a second one.
        plugin = this;
        newAction = new NewAction(plugin);
        openAction = new OpenAction(plugin);
        closeAction = new CloseAction(plugin);
        saveExtensionAction = new SaveExtensionAction(plugin);
        saveAsExtensionAction = new SaveAsExtensionAction(plugin);
        exportAsJarAction = new ExportAsJarAction(plugin);
        
        // Nothing is loaded at startup, so only New and Open start enabled. updateViews and each
        // action's reactToPluginEvent change these states later.
        newAction.setEnabled(true);
        openAction.setEnabled(true);
        closeAction.setEnabled(false);
        saveExtensionAction.setEnabled(false);
        saveAsExtensionAction.setEnabled(false);
        exportAsJarAction.setEnabled(false);
    }
    
    public SaveExtensionAction getSaveExtensionAction()
    {
        return saveExtensionAction;
    }
    
    public SaveAsExtensionAction getSaveAsExtensionAction()
    {
        return saveAsExtensionAction;
    }
    
    public ExportAsJarAction getExportAsJarAction()
    {
        return exportAsJarAction;
    }
    
    public NewAction getNewAction()
    {
        return newAction;
    }
    
    public OpenAction getOpenAction()
    {
        return openAction;
    }
    
    public CloseAction getCloseAction()
    {
        return closeAction;
    }
    
    /**
     * This function returns an instance of this class.
     * 
     * @return ExtensionManagerPlugin
     */
    public static ExtensionManagerPlugin getInstance()
    {
        // Lazily creates the instance. In practice the static initialiser has already done so the
        // first time the class is used.
        if (plugin == null)
        {
            plugin = new ExtensionManagerPlugin();
        }
        return plugin;
    }
    
    /**
     * Get the extension folder. The result is cached: it is the parent of the shared SRE
     * directory if that is readable, otherwise the SRE directory under the user data directory if
     * it exists, otherwise the user data directory itself.
     */
    public File getPathToExtensionFolder()
    {
        if (extensionFolder != null)
            return extensionFolder;
        
        ExtensionManagerPlugin plugin = getInstance();
        File folder = plugin.getSharedSREDirectory();
        // A readable shared SRE directory wins, and its parent is returned. If sre_directory
        // resolves to X/sre, the extension folder becomes X.
        if (folder != null && folder.exists() && folder.canRead())
        {
            extensionFolder = folder.getParentFile();
            return extensionFolder;
        }
        if (extensionFolder == null)
        {
            // Fallback: the SRE subdirectory under the user data directory, used only if it
            // exists. If not, the user data directory itself is cached.
            folder = new File(Application.getUserDataDirectory(), getString("SRE.Directory"));
            if (folder != null && folder.exists())
            {
                extensionFolder = folder;
            }
        }
        if (extensionFolder == null)
        {
            extensionFolder = Application.getUserDataDirectory();
        }
        return extensionFolder;
    }
    
    public File getSharedSREDirectory()
    {
        final File dir = Application.getUserDataDirectory();
        File folder = null;
        // Returns null when the user data directory is missing. Otherwise it returns the
        // configured sre_directory path, which defaults to the SRE directory under user data. That
        // path is not checked for existence here.
        if (dir != null && dir.exists())
        {
            String defaultPath = new File(dir, res.getString("SRE.Directory")).getAbsolutePath();
            folder = new File(ApplicationPaths.getPath("sre_directory", defaultPath));
        }
        return folder;
    }
    
    /**
     * This function returns folder, where last time saved sre is located at. If the stored folder
     * is not an existing directory, the shared SRE directory is used if it exists.
     * 
     * @return File-object, which points to existing directory or null if nothing found
     */
    public File getLastSreFolder()
    {
        String lastFolderName = userPref.get(LAST_SRE_FOLDER_KEY, DEFAULT_PATH);
        File lastFolder = null;
        File sharedSREDirectory = getSharedSREDirectory();
        // The stored folder is used only if it is an existing directory. Otherwise the shared SRE
        // directory is used if it exists, and failing that the result is null, which the file
        // choosers receive as their start folder.
        if (lastFolderName != null && new File(lastFolderName).isDirectory())
        {
            File lastFolderAccessed = new File(lastFolderName);
            if (lastFolderAccessed != null && lastFolderAccessed.exists())
            {
                lastFolder = lastFolderAccessed;
            }
        }
        else
        {
            if (sharedSREDirectory != null && sharedSREDirectory.exists())
            {
                lastFolder = sharedSREDirectory;
            }
            else
                lastFolder = null;
        }
        
        return lastFolder;
    }
    
    /**
     * Function to save location of the last saved or just opened Sre.
     * 
     * @param lastFolder
     *            new location, which will be saved in preferences
     */
    public void setLastSreFolder(File lastFolder)
    {
        // A null argument is ignored, so the previously stored folder remains.
        if (lastFolder != null)
        {
            userPref.put(LAST_SRE_FOLDER_KEY, lastFolder.getAbsolutePath());
        }
    }
    
    /**
     * Gets a path which was saved previously with setSavedPath under the given name.
     * 
     * @param name
     *            the key under which the path was saved
     * @return the saved path, or the extension folder if nothing has been saved under the name
     */
    public File getSavedPath(String name)
    {
        // Falls back to the extension folder when nothing has been stored under this name.
        return new File(userPref.get(name, getPathToExtensionFolder().getAbsolutePath()));
    }
    
    /**
     * Saves the absolute path of the given file to the preferences under the given name.
     * 
     * @param name
     *            the key under which the path is saved
     * @param chooserDir
     *            the file whose path is saved; nothing is saved if null
     */
    public void setSavedPath(String name, File chooserDir)
    {
        // A null argument is ignored, and any earlier value under this name stays.
        if (chooserDir != null)
        {
            userPref.put(name, chooserDir.getAbsolutePath());
        }
    }
    
    /**
     * Lets the user choose a file and saves the given SRE into it.
     * 
     * @param currentSre
     *            chosen SRE
     * @return true if the SRE was saved successfully
     */
    public boolean saveSreAs(SRE currentSre)
    {
        boolean successful = false;
        
        // The dialog opens in the last SRE folder and shows only .sre files.
        File sreFolder = getLastSreFolder();
        FileChooserExtension fileChooser = new FileChooserExtension(sreFolder, SRE_FILTER);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogTitle(getString("SaveAsExtensionAction.NAME"));
        
        if (currentSre != null)
        {
            // The existing file is selected first, but the name-only selection made next replaces
            // it, so the chooser ends up showing the SRE's name.
            File resourceFile = currentSre.getFile();
            if (resourceFile != null && resourceFile.exists())
                fileChooser.setSelectedFile(resourceFile);
            
            String sreName = currentSre.getSreName();
            File file = new File(sreName);
            if (file != null)
            {
                fileChooser.setSelectedFile(file);
            }
            
            // If the dialog is cancelled, the method returns false and saves nothing. A null SRE
            // also returns false, without showing any dialog.
            if (fileChooser.showSaveAsDialog(Application.getApplication().getFrame()))
            {
                file = fileChooser.getFileWithExtension();
                try
                {
                    successful = saveSre(currentSre, file);
                    
                    // saveSre has already cleared the modified flag. On success the set of opened
                    // files is also rebuilt from the account table.
                    if (successful)
                    {
                        // Sre-file has been saved, so file isn't dirty anymore
                        currentSre.setModified(false);
                        updateOpenSres();
                    }
                }
                catch (Exception e)
                {
                    LOG.error("Error in saving of SRE: ", file.getAbsoluteFile().toString() + e);
                }
            }
        }
        return successful;
    }
    
    private void updateOpenSres()
    {
        // Rebuild the set of opened sre-files from the SREs in the account table
        Set<File> sres = getOpenedSres();
        // The set is cleared and refilled from every table row. Rows with the same file collapse
        // into one entry, and an SRE without a file adds a null entry.
        sres.clear();
        AccountExtensionsView ext = AccountExtensionsView.getInstance();
        AccountExtensionsViewPanel panel = ext.getPanel();
        SafTable extensionsTable = panel.getExtensionsTable();
        AccountExtensionTableModel model = (AccountExtensionTableModel)extensionsTable.getModel();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            SRE sre = model.getSreFromTable(i);
            sres.add(sre.getFile());
        }
    }
    
    /**
     * Save the SRE.
     * 
     * @param currentSre
     *            the SRE to be saved
     * @param file
     *            the file to save the SRE into
     * @return true if successful, false otherwise
     */
    public boolean saveSre(SRE currentSre, File file)
    {
        boolean successful = false;
        
        // A null SRE or file returns false and does nothing.
        if (currentSre != null && file != null)
        {
            try
            {
                // The SRE type is taken from the resources and stamped onto the SRE before it is
                // written.
                currentSre.setSreType(res.getString("SRE.Type"));
                
                String name = file.getName();
                // Removes the last four characters, which are expected to be the .sre suffix:
                // MyRules.sre becomes MyRules. A name shorter than four characters throws here and
                // ends in the error dialog below.
                String sreName = name.substring(0, name.length() - 4);
                currentSre.setSreName(sreName);
                ExtensionManagerView extView = ExtensionManagerView.getInstance();
                ExtensionManagerViewPanel viewPanel = extView.getViewPanel();
                // The name field is updated before the write, so it shows the new name even if
                // writing fails.
                viewPanel.getSreNameField().setText(sreName);
                
                // If the write throws, the SRE keeps its old file, its modified flag and the
                // remembered folder unchanged.
                SreUtils.writeSreToFile(file, currentSre);
                currentSre.setFile(file);
                File lastSavedFolder = file.getParentFile();
                // Remembers the folder the file was saved in, so later choosers open there.
                if (lastSavedFolder.isDirectory() && lastSavedFolder.exists())
                {
                    plugin.setLastSreFolder(lastSavedFolder);
                }
                // Sre-file has been saved, so it is no longer modified
                successful = true;
                // The event is fired before the modified flag is cleared, so listeners that read
                // isModified during the event still see true.
                SREPluginStateChangedEvent event = new SREPluginStateChangedEvent(this, this,
                    SREPluginStateChangedEvent.Type.SRESaved, currentSre);
                plugin.firePlugInStateChangedEvent(event);
                currentSre.setModified(false);
                if (file != null && file.exists())
                    LOG.info("SRE is saved: " + file.getAbsolutePath());
            }
            
            catch (Exception e)
            {
                // Any failure is logged and shown as a file-creation error with a path-not-found
                // message, and the method returns false.
                LOG.error("Error in Saving of SRE: ", file.getAbsoluteFile().toString() + e);
                ResourceBundle res = ExtensionManagerPlugin.getInstance().getResources();
                String title = res.getString("FileCreation.Error");
                String message = res.getString("FileCreation.PathNotFound");
                SreUtils.showErrorMessage(e, title, message);
            }
        }
        return successful;
    }
    
    public void exportAsJar()
    {
        // Exports the SRE selected in the account panel, not the sre field. Nothing happens when
        // no SRE is selected.
        SRE currentSre = AccountExtensionsView.getInstance().getPanel().getCurrentSre();
        if (currentSre != null)
        {
            exportSreAsJar(currentSre);
        }
    }
    
    private void exportSreAsJar(SRE currentSre)
    {
    	// Uses the same preselection as saveSreAs: the saved file is replaced by the name-only
    	// selection, and the dialog shows only .jar files.
    	File sreFolder = getLastSreFolder();
    	String title = getString("ExportAsJarAction.NAME");
    	
    	FileChooserExtension fileChooser = new FileChooserExtension(sreFolder, JAR_FILTER);
    	fileChooser.setAcceptAllFileFilterUsed(false);
    	fileChooser.setDialogTitle(title);
    	
    	// If sre is already saved we want to add it as default
        File savedSreFile = currentSre.getFile();
        if (savedSreFile != null && savedSreFile.exists())
        {
            fileChooser.setSelectedFile(savedSreFile);
        }
        
    	File file = new File(currentSre.getSreName());
    	if (file != null)
    	{
    		fileChooser.setSelectedFile(file);
    	}
    	
    	if (fileChooser.showSaveAsDialog(Application.getApplication().getFrame()))
    	{
    		file = fileChooser.getFileWithExtension();
    		// The containing folder is opened only if JarCreator reports success.
    		JarCreator jarCreator = new JarCreator();
    		boolean success = jarCreator.exportSreToJar(file, currentSre);
    		
    		if (success)
    		{
    			openJarFolder(file);
    		}
    	}
    }
    
	private void openJarFolder(File file)
	{
		// Opens the jar's parent directory through BrowserLauncher. An IOException is only logged.
		if (file != null && file.exists())
		{
			try
			{
				BrowserLauncher.openURL(file.getParentFile());
				LOG.info("SRE is exported as Jar: " + file.getAbsolutePath());
			}
			catch (IOException e)
			{
				LOG.error("Error in exporting of SRE as Jar: ", file.getAbsoluteFile().toString() + e);
			}
		}
	}
    
    /**
     * Check the number of sres loaded to account list
     * 
     * @return true if panel contains more than zero extensions
     */
    public boolean hasSres()
    {
        // Counts rows in the account extensions table. Any row counts, whatever its state.
        AccountExtensionsViewPanel panel = AccountExtensionsView.getInstance().getPanel();
        SafTable extensionsTable = panel.getExtensionsTable();
        int rowCount = extensionsTable.getRowCount();
        return rowCount > 0;
    }
    
    /**
     * {@inheritDoc}
     */
    public void exit() throws PlugInExitException
    {
        
    }
    
    /**
     * {@inheritDoc}
     */
    public void update(PluginStateChangedEvent event)
    {
        // SRE events update the views first, and then all six actions receive every event. This
        // way the actions react after the current SRE, name field and export state have been set.
        if (event instanceof SREPluginStateChangedEvent)
        {
            SREPluginStateChangedEvent sreEvent = (SREPluginStateChangedEvent)event;
            SRE selectedSre = sreEvent.getSre();
            SREPluginStateChangedEvent.Type type = sreEvent.getType();
            reflectChangesOnSre(selectedSre, type);
        }
        newAction.reactToPluginEvent(event);
        openAction.reactToPluginEvent(event);
        closeAction.reactToPluginEvent(event);
        saveExtensionAction.reactToPluginEvent(event);
        saveAsExtensionAction.reactToPluginEvent(event);
        exportAsJarAction.reactToPluginEvent(event);
    }
    
    private void reflectChangesOnSre(SRE selectedSre, SREPluginStateChangedEvent.Type type)
    {
        // The updateViews flags are, in order: set the current SRE, refresh error labels, refresh
        // the info panel, enable export. With a false export flag the export action is left as it
        // is. Only the empty or null case below disables it.
        switch (type)
        {
            case SREIsNew:
                // The SRE is added to the account panel before updateViews, so the row count is
                // above zero and the non-empty branch runs.
                AccountExtensionsView.getInstance().getPanel().addSre(selectedSre);
                updateViews(selectedSre, true, false, true, true);
                break;
                
            case SRENameChanged:
                // Dropping the file makes a renamed SRE count as unsaved in getModifiedFiles.
                // During a save prompt it also makes launchSavingDialog call saveSreAs instead of
                // saveSre.
                selectedSre.setFile(null);
                updateViews(selectedSre, false, false, false, true);
                break;
                
            case SREIsClosed:
                updateViews(selectedSre, true, false, true, false);
                break;
                
            case CurrentSREChanged:
                updateViews(selectedSre, true, true, true, true);
                break;
                
            case SREDescriptionChanged:
                updateViews(selectedSre, true, false, false, true);
                break;
                
            case SREIsOpened:
                // An opened SRE is added and shown, but it is not made the current SRE, because
                // setSre is false.
                AccountExtensionsView.getInstance().getPanel().addSre(selectedSre);
                updateViews(selectedSre, false, true, true, true);
                break;
                
            case SRESaved:
            case SRESavedAs:
                updateViews(selectedSre, false, false, true, true);
                break;
                
            case SRECanBeExported:
                updateViews(selectedSre, false, true, false, true);
                break;
                
            case SRECanNotBeExported:
                updateViews(selectedSre, false, true, false, false);
                break;
                
            default:
                 break;
        }
    }
    
    private void updateViews(SRE selectedSre, boolean setSre, boolean updateErrorLabels, boolean updateInfo, boolean isExportToJarEnabled)
    {
        AccountExtensionsViewPanel viewPanel =
            (AccountExtensionsViewPanel)AccountExtensionsView.getInstance().getViewPanel();
        ExtensionManagerView extensionView = ExtensionManagerView.getInstance();
        ExtensionManagerViewPanel extViewPanel =
            extensionView.getViewPanel();
        CSETInfoView infoView = CSETInfoView.getInstance();
        int rowCount = viewPanel.getExtensionsTable().getRowCount();
        // If the table is empty or no SRE is given, the current SRE and the info panel are cleared
        // and export, save and save-as are disabled, whatever the flags say.
        if (rowCount == 0 || selectedSre == null)
        {
            setSre(null);
            ((InfoPanel)infoView.getViewPanel()).showSreInfo(null);
            getExportAsJarAction().setEnabled(false);
            getSaveExtensionAction().setEnabled(false);
            getSaveAsExtensionAction().setEnabled(false);
        }
        else if (rowCount > 0 && selectedSre != null)
        {            
            // Otherwise the table is repainted and the name field is set before the optional steps
            // run.
            viewPanel.repaint();
            String name = selectedSre.getSreName();
            extViewPanel.getSreNameField().setText(name);
            if (setSre)
            {
                setSre(selectedSre);
            }
            if (updateErrorLabels)
            {
                extViewPanel.updateErrorLabels(selectedSre);
            }
            if (updateInfo)
            {
                ((InfoPanel)infoView.getViewPanel()).showSreInfo(selectedSre);
            }
            if (isExportToJarEnabled)
            {
                // This only ever enables the action. A false flag never disables it here.
                getExportAsJarAction().setEnabled(isExportToJarEnabled);
            }
        }
    }
    
    /** Initialise resource bundle according to SAF's locale */
    public ResourceBundle initResources(Locale currentLocale)
    {
        // Loads the plugin's resource bundle for the locale SAF passes in.
        return ResourceBundle.getBundle(
            "com.renlerex.csm.plugins.extensionmanagerplugin.res.ExtensionManagerPlugin",
            currentLocale);
    }
    
    /**
     * {@inheritDoc}
     */
    public CommitablePanel getCommitablePanelForClosing(boolean applicationClosing)
    {
        Vector<SRE> modifiedSres = getModifiedFiles();
        
        // Returns null when no SRE needs saving. With exactly one SRE the panel uses the singular
        // title key.
        if (modifiedSres != null && modifiedSres.size() > 0)
        {
            String key =
                modifiedSres.size() == 1 ? "SaveSREPanel.PanelName.OnlyOneSRE"
                    : "SaveSREPanel.PanelName";
            return new SaveSREPanel<SRE>(getString(key),
                getIcon("SRE_icon.png"), modifiedSres, true);
        }
        return null;
    }
    
    public Vector<SRE> getModifiedFiles()
    {
        AccountExtensionsViewPanel accViewPanel = (AccountExtensionsViewPanel)AccountExtensionsView
            .getInstance().getViewPanel();
        
        SafTable extensionsTable = accViewPanel.getExtensionsTable();
        AccountExtensionTableModel extensionModel =
            (AccountExtensionTableModel)extensionsTable.getModel();
        Vector<SRE> sreFiles = new Vector<SRE>();
        int rowCount = extensionsTable.getRowCount();
        // Collects each SRE that is modified or has never been given a file. For example, with one
        // modified row, one new unsaved row and one clean saved row, two SREs are returned. The
        // result is never null and may be empty.
        for (int row = 0; row < rowCount; row++)
        {
            SRE sre = extensionModel.getSreFromTable(row);
            if (sre != null && (sre.isModified() || sre.getFile() == null))
            {
                sreFiles.add(sre);
            }
        }
        return sreFiles;
    }
    
    /**
     * Launch saving dialog if sres contain unsaved files
     * 
     * @param sres
     *            Vector of SRE objects to be examined
     * @param parent
     *            the parent component
     * @return boolean-value to tell whether the SREs have all been saved
     */
    public boolean launchSavingDialog(Vector<?> sres, Component parent)
    {
        boolean okPressed = true;
        // A null or empty vector returns true and shows no dialog.
        if (sres == null)
            return true;
        if (sres.size() == 1)
        {
            // For a single SRE, Yes saves it to its existing file or falls back to save-as, and
            // returns that result. No returns true without saving. Cancel or closing the dialog
            // returns false.
            SRE sre = (SRE)sres.get(0);
            String message = getString("ExtensionManagerPlugin.Exit.Message", new Object[] {sre.getSreName()});
            String title = getString("ExtensionManagerPlugin.Exit.Title");
            int result = JOptionPane.showConfirmDialog(parent, message, title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            
            if (result == JOptionPane.YES_OPTION)
            {
                File file = sre.getFile();
                if (file != null && file.exists())
                {
                    return saveSre(sre, file);
                }
                return saveSreAs(sre);
            }
            else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
                return false;
        }
        else if (sres.size() > 1)
        {
            String key =
                sres.size() == 1 ? "SaveSREPanel.PanelName.OnlyOneSRE" : "SaveSREPanel.PanelName";
            // With several SREs, they are all shown in one commit dialog, centred over the parent.
            CommitablePanel panel =
                new SaveSREPanel<>(getString(key), getIcon("SRE_icon.png"), sres,
                    true);
            CommitChangesDialog dialog =
                new CommitChangesDialog(Arrays.asList(panel),
                    getString("ExtensionManagerPlugin.Exit.Title"));
            Ui.setLocationRelativeToComponent(dialog, parent, 0.5, 0.5, true);
            dialog.setVisible(true);
            // The pressed button is read after the dialog has been shown. Save returns the result
            // of the panel's commit, and Cancel makes the method return false.
            final int button = dialog.getButton();
            // Save commits the changes, Cancel cancels closing
            if (button == CommitChangesDialog.SAVE)
            {
                return panel.commit();
            }
            else if (button == CommitChangesDialog.CANCEL)
            {
                okPressed = false;
            }
        }
        // Any dialog button other than Save or Cancel keeps the result true.
        return okPressed;
    }

    public Set<File> getOpenedSres()
    {
        // Returns the live set, not a copy, so changes made by callers affect the plugin.
        return openedSres;
    }
}

/*
 * Builds the Ruleset Manager perspective as a singleton whose private constructor registers the
 * instance, installs a help action and sets a fixed list of views sorted by name. The first call
 * to loadLayouts starts a background worker that initializes the constraint-set handling plugin
 * and refreshes the library tree. Each later showing rechecks the modification times of loaded
 * models, refreshes the editing and sites views, and installs a panel factory used to edit generic
 * plugin tasks. getToolBar wires the perspective's actions, and when the system property
 * "localize" is "true" it adds an export and an import of ruleset strings. Export walks a ruleset
 * folder tree and writes properties files whose keys are built from each file's position in the
 * listing and from entity ids; import rebuilds the same keys from its own listing, writes the
 * values back into the models and saves copies under a per-language folder.
 */
package com.renlerex.csm;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETParametersView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSearchView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.plugins.csmmodelfactoryplugin.CSMModelFactoryPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.ExtensionManagerView;
import com.renlerex.csm.plugins.loadlibplugin.LoadConstraintLibrariesPlugin;
import com.renlerex.csm.ui.ExportStringsDialog;
import com.renlerex.csm.ui.ImportStringsDialog;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.sae.ui.OkCancelDialog;
import com.renlerex.sae.ui.SwingWorker;
import com.renlerex.sae.ui.Ui;
import com.renlerex.sae.util.BrowserLauncher;
import com.renlerex.sae.util.LocalizedString;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.core.AbstractSafAction;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.DefaultApplication;
import com.renlerex.saf.core.DefaultViewToolBar;
import com.renlerex.saf.core.GenericPluginTask;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.core.Perspective;
import com.renlerex.saf.core.SearchInterface;
import com.renlerex.saf.core.ui.HtmlEditorPanel;
import com.renlerex.saf.plugins.checkingplugin.rule.Rule;
import com.renlerex.saf.plugins.selectionplugin.SelectionPlugin;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public final class CSMPerspective extends Perspective
{
    /**
     * Opens the ruleset manager help page, preferring a help file inside the installation folder
     * and otherwise using the application's help URL.
     */
    private static final class OpenHelpAction extends AbstractSafAction
    {
        private static final long serialVersionUID = 1L;

        private OpenHelpAction()
        {
            super(
                "CSMPerspective.OpenHelpAction",
                CSM.getResources(),
                1);
            setEnabled(true);
        }

        /**
         * On Windows the page is addressed inside the compiled help file with the "::/" path
         * syntax; on Mac the loose HTML page is used. Any exception is only printed. If no local
         * file exists, or on another platform, the application's help URL for the same page name
         * is returned, and that may still be null.
         */
        private String getHelpUrl()
        {
            String helpUrl = null;
            try
            {
                if (Utils.isWindows)
                {
                    File file = new File(
                        Application.getInstallationFolder(),
                        "Help/SMC_Help.chm");
                    // Existence is tested on the help archive itself, because the path that
                    // contains "::/" does not name a real file.
                    if (file.exists())
                    {
                        file =
                            new File(
                                Application.getInstallationFolder(),
                                "Help/SMC_Help.chm::/html_about_ruleset_manager.htm");
                        helpUrl = BrowserLauncher.converToURL(file).toExternalForm();
                    }
                }
                else if (Utils.isMac)
                {
                    File file =
                        new File(
                            Application.getInstallationFolder(),
                            "Help/html_about_ruleset_manager.htm");
                    if (file.exists())
                        helpUrl = BrowserLauncher.converToURL(file).toExternalForm();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (helpUrl == null)
                helpUrl = Application.getApplication().getHelpUrl(
                    "html_about_ruleset_manager.htm");
            return helpUrl;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String helpUrl = getHelpUrl();
            // A null URL opens nothing, and a failure to launch the browser is only printed.
            if (helpUrl != null)
                try
                {
                    BrowserLauncher.openURL(helpUrl);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
        }
    }

    /**
     * Set once by the constructor and read by getInstance and by CSMGenericPluginTaskPanelFactory,
     * which needs an outer instance to create its inner editor panels.
     */
    private static CSMPerspective instance = null;

    /**
     * Plugin to create constraint model.
     */
    private CSMModelFactoryPlugin modelFactoryPlugin = null;

    /**
     * Plugin to load constraint libraries.
     */
    private LoadConstraintLibrariesPlugin loadLibrariesPlugin = null;

    /**
     * Plugin to operate constraint handling.
     */
    private CSETHandlingPlugin csetHandlingPlugin = null;

    /**
     * Set to true by start before the worker thread runs, so later calls to loadLayouts never
     * launch a second library-loading worker.
     */
    private boolean isStarted;

    /**
     * True until the first setVisible call, which lets the first showing skip the
     * modification-time check.
     */
    private boolean firstTime = true;

    /**
     * The action to export ConstraintSet documentation strings to a translation format.
     */
    private class ExportRuleSetStringAction extends AbstractSafAction
    {
        private static final long serialVersionUID = 1L;

        /**
         * Creates a new ExportRuleSetStringAction.
         */
        protected ExportRuleSetStringAction()
        {
            super(
                "CSMPerspective.ExportRuleSetStringAction",
                CSM.getResources(),
                1);
            setEnabled(true);

            // The base constructor already receives the bundle; NAME and SHORT_DESCRIPTION are
            // then set from keys with the same prefix, and the icon is loaded from the class path
            // given by the ICON key.
            ResourceBundle res = CSM.getResources();
            putValue(NAME, CSM.getResources().getString(
                "CSMPerspective.ExportRuleSetStringAction.NAME"));

            Icon icon = new ImageIcon(CSMPerspective.class.getResource(res
                .getString("CSMPerspective.ExportRuleSetStringAction.ICON")));
            putValue(SHORT_DESCRIPTION, res
                .getString("CSMPerspective.ExportRuleSetStringAction.SHORT_DESCRIPTION"));
            if (icon != null)
            {
                putValue(SMALL_ICON, icon);
            }
        }

        /**
         * Button value 1 is taken as confirmation. The export runs once for each selected language
         * into the same target folder, and the first exception ends the remaining languages and is
         * only printed.
         */
        public void actionPerformed(ActionEvent e)
        {
            ExportStringsDialog dialog = new ExportStringsDialog();
            Ui.centerInContainer(dialog, Application.getApplication().getFrame());
            dialog.setVisible(true);
            if (dialog.getButton() == 1)
            {
                try
                {
                    for (String language : dialog.getLanguages())
                    {
                        exportRulesetStrings(language, dialog.getRulesetFolder(), dialog
                            .getTargetFolder(), null);
                    }
                }
                catch (FileNotFoundException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                catch (ClassNotFoundException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Exports documentation strings of a ruleset against the given language.
         * 
         * @param language Language in string.
         * @param ruleSetsFolder Folder with ConstraintSets.
         * @param targetFolder Folder where to put exported strings.
         * @param childPath Path of given subfolder.
         * @throws ClassNotFoundException
         * @throws IOException
         */
        private void exportRulesetStrings(String language, File ruleSetsFolder, File targetFolder, String childPath)
            throws IOException, ClassNotFoundException
        {
            // At the top level childPath is null and files go straight into targetFolder. For a
            // subfolder, a folder of the same name is created under the current target; mkdir's
            // result is not checked, so an existing folder is reused.
            File[] files = ruleSetsFolder.listFiles();

            if ( childPath != null)
            {
                targetFolder = new File(targetFolder, childPath);
                targetFolder.mkdir();
            }
            
            PrintStream writer;
            // English gets no suffix and every other language gets "_" plus its code, so "de"
            // produces "Folder_de.properties" while "en" produces "Folder.properties".
            String lan = "en".equals(language) ? "" : "_" + language;
            
            //Print the folder name first
            writer = new PrintStream(new File(targetFolder, "Folder" + lan + ".properties"));
            // Records the name of the current output folder; for a subfolder this equals the
            // ruleset subfolder's name, and import reads it back to recreate that folder.
            writer.println("folderName = " + targetFolder.getName());
            writer.close();

            // The index i is the entry's position in listFiles and becomes the first key segment,
            // so the third entry's ruleset name is written as "2.name". Directories use up indices
            // too.
            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                String fileName = file.getName();
                if (file.isDirectory())
                {
                    //Now go into a sub directory and do the same above.
                    exportRulesetStrings(language, file, targetFolder, fileName);
                }
                else if (CSETSitesView.CSET_FILTER.accept(ruleSetsFolder, fileName))
                {
                    // Only files accepted by the cset filter are opened. Each ruleset gets its own
                    // file named after the model plus the language suffix, for example
                    // "Base_de.properties" for model "Base" and language "de".
                    ConstraintModel model = (ConstraintModel)Model.openModel(file, false);
                    writer = new PrintStream(new File(targetFolder, model.getName() + lan + ".properties"));
                    exportRuleSetProperties(model, language, writer, Integer.toString(i));
                    writer.close();
                }
            }
        }

        /**
         * Writes the model's name and description under keyStart, then walks its entities. A
         * nested model extends the key with its id and recurses, and a constraint writes its name
         * and explanation under keyStart.id.uid, so constraint id 7 with uid U in ruleset 2 gives
         * "2.7.U.name". Entities of any other type are skipped.
         */
        private void exportRuleSetProperties(ConstraintModel model, String language, PrintStream writer, String keyStart)
        {
            LocalizedString name = model.getLocalizedDescriptiveName();
            LocalizedString description = model.getLocalizedDescription();
            
            exportLocalizedString(name, language, writer, keyStart, "name");
            exportLocalizedString(description, language, writer, keyStart, "description");
            
            Enumeration<Entity> entities = model.getEntities(Entity.class, null, false);
            while (entities.hasMoreElements())
            {
                Entity ent = entities.nextElement();
                if (ent instanceof ConstraintModel)
                {
                    ConstraintModel curModel = (ConstraintModel)ent;
                    exportRuleSetProperties(curModel, language, writer, keyStart.concat("." + curModel.getId()));
                }
                else if (ent instanceof Constraint)
                {
                    Constraint constraint = (Constraint)ent;
                    exportLocalizedString(constraint.getLocalizedName(), language, writer, keyStart
                            .concat("." + constraint.getId() + "." + constraint.getConstraintUID()), "name");

                    exportLocalizedString(constraint.getLocalizedExplanation(), language, writer,
                            keyStart.concat("." + constraint.getId() + "."
                                    + constraint.getConstraintUID()), "explanation");
                }
            }
        }

        /**
         * A null LocalizedString, or one that has no value for the language, writes nothing.
         * Otherwise a single "key = value" line is produced.
         */
        private void exportLocalizedString(LocalizedString string, String language, PrintStream writer, String keyStart, String field)
        {
            if (string == null)
            {
                return;
            }
            String localString = string.get(language);
            if (localString != null)
            {
                writer.print(keyStart + "." + field + " = ");
                // Characters are copied one at a time so that a newline can be swapped for the
                // two-character escape before it is written.
                for (int i = 0; i < localString.length(); ++i)
                {
                    char c = localString.charAt(i);
                    switch (c)
                    {
                    // Each newline is written as the escape \n, so the value stays on one line and
                    // reads back with its line break.
                    case '\n':
                        writer.append('\\');
                        c = 'n';
                        break;
                    default:
                        break;
                    }
                    writer.append(c);
                }
                // Ends the entry; because newlines inside the value were escaped, each key takes
                // exactly one line.
                writer.println();
            }
        }
    }
    
    /**
     * The reverse of the export action: it reads translated strings from properties files into the
     * rulesets and saves the changed rulesets as new files in a folder for each language.
     */
    private class ImportPropertiesStringAction extends AbstractSafAction {
        private static final long serialVersionUID = 1L;

        /**
         * Creates a new ImportRuleSetStringAction.
         */
        protected ImportPropertiesStringAction()
        {
            super("CSMPerspective.ImportRuleSetStringAction", CSM.getResources(), 1);
            setEnabled(true);

            // As in the export action, NAME, SHORT_DESCRIPTION and the icon come from keys that
            // share the action's prefix.
            ResourceBundle res = CSM.getResources();
            putValue(NAME, CSM.getResources().getString(
                    "CSMPerspective.ImportRuleSetStringAction.NAME"));

            Icon icon = new ImageIcon(CSMPerspective.class.getResource(res
                    .getString("CSMPerspective.ImportRuleSetStringAction.ICON")));
            putValue(SHORT_DESCRIPTION, res
                    .getString("CSMPerspective.ImportRuleSetStringAction.SHORT_DESCRIPTION"));
            if (icon != null)
            {
                putValue(SMALL_ICON, icon);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            ImportStringsDialog dialog = new ImportStringsDialog();
            Ui.centerInContainer(dialog, Application.getApplication().getFrame());
            dialog.setVisible(true);
            // Button value 1 confirms. Each language first gets its own output folder, and then
            // the whole ruleset tree is imported into it; the first checked exception stops all
            // languages that remain and is only printed.
            if (dialog.getButton() == 1)
            {
                try
                {
                    File targetFolder = dialog.getTargetFolder();
                    for (String language : dialog.getLanguages())
                    {
                        //Create target directory for the language
                        File folder = createTargetFolders(targetFolder, language); 
                        importRulesetStrings(language, dialog.getRulesetFolder(), dialog.getPropertiesFolder(), targetFolder, folder);
                    }
                }
                catch (FileNotFoundException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                catch (ClassNotFoundException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Imports ruleSet strings from the properties files into the rulesets and saves them.
         * 
         * @param language Language as String.
         * @param ruleSetsFolder Folder with ConstraintSets.
         * @param propertiesFileFolder Folder with the properties files.
         * @param targetFolder Target folder where to put imported strings.
         * @param parentFolder Folder in which the output subfolder is created.
         * @throws ClassNotFoundException
         * @throws IOException
         */
        private void importRulesetStrings(String language, File ruleSetsFolder, File propertiesFileFolder, File targetFolder, File parentFolder)
            throws IOException, ClassNotFoundException
        {
            // The Folder properties file of the current properties folder names the output
            // subfolder to create under parentFolder. If the file is missing, newParent stays null
            // and nested folders and saved rulesets are placed relative to that null parent.
            File[] ruleSets = ruleSetsFolder.listFiles();
            File newParent = null;

            //Create the correct folder in targetFolder directory
            String lan = "en".equals(language) ? "" : "_" + language;
            File propertyFile = new File(propertiesFileFolder, "Folder" + lan + ".properties");
            if (propertyFile.exists())
            {
                PropertyResourceBundle reader;
                try (FileInputStream in = new FileInputStream(propertyFile))
                {
                    reader = new PropertyResourceBundle(in);
                }
                // The subfolder takes its name from folderName, so "folderName = Safety" creates
                // parentFolder/Safety.
                String subFolder = new String(File.separator.concat(reader.getString("folderName")));
                newParent = new File(parentFolder, subFolder);
                newParent.mkdir();
                System.out.println("Created : " + newParent);
            }
            else
            {
                System.out.println("File " + propertyFile + " not found. Skipping...");
            }
            // Keys are rebuilt from the position i in this listing, so a properties file matches
            // only while the ruleset folder lists its files in the same order as during export.
            for (int i = 0; i < ruleSets.length; i++)
            {
                File ruleSet = ruleSets[i];
                String ruleSetName = ruleSet.getName();
                // For a ruleset subfolder, the properties subfolder of the same name is passed on,
                // and its output nests under newParent.
                File property = new File(propertiesFileFolder, File.separator.concat(ruleSetName));
                if (ruleSet.isDirectory())
                {
                    importRulesetStrings(language, ruleSet, property, targetFolder, newParent);
                }
                else if (CSETSitesView.CSET_FILTER.accept(ruleSetsFolder, ruleSetName))
                {
                    ConstraintModel model = (ConstraintModel)Model.openModel(ruleSet, false);
                    PropertyResourceBundle reader;
                    // The properties file is chosen from the model's name plus the language
                    // suffix. If it is missing, a FileNotFoundException propagates and ends the
                    // run for every remaining language.
                    try (FileInputStream in = new FileInputStream(
                            new File(propertiesFileFolder, model.getName() + lan
                                    + ".properties")))
                    {
                        reader = new PropertyResourceBundle(in);
                    }
                    importRuleSetProperties(model, language, reader, Integer.toString(i));
                    //Write the modified ruleset into a new file.
                    File file = new File(newParent, ruleSetName);
                    try
                    {
                        Model.saveModel(model, new File(
                                file.getParent(), getValidFileName(
                                        model.getLocalizedDescriptiveName().getValue(language)) + ".cset"));
                    }
                    catch (Exception e)
                    {
                        System.out.println("Cannot save ruleset with imported strings to " + file);
                    }
                    
                    // The model is closed whether or not saving succeeded, because the save
                    // exception is caught above.
                    model.close();
                }
            }
        }

        /**
         * Replaces invalid windows file name characters with an underscore.
         * @param value the string to convert to a valid file name on windows
         * @return converted string
         */
        private String getValidFileName(String value)
        {
            // Each of the characters : \ / * ? | < > becomes '_', so "Rules: A/B" becomes "Rules_
            // A_B". The incoming value is also printed.
            System.out.println(value);
            return value.replaceAll("[:\\\\/*?|<>]", "_");
        }
        
        /**
         * Creates the target folder for the given language.
         * 
         * @param targetFolder Folder where to create
         * @param language Language used for directory name
         * @return The created or already existing directory, or null if it could not be created
         */
        private File createTargetFolders(File targetFolder, String language)
        {
            // English maps to a folder named "default" and every other language to its code, so
            // "fr" gives targetFolder/fr.
            File folder = new File(targetFolder, "en".equals(language) ? "default" : language);
            // mkdir returns false when the folder already exists, so running again into the same
            // target reuses it.
            if (folder.mkdir() || folder.isDirectory())
            {
                System.out.println("Creating folder " + folder.toString());
                return folder;
            }
            else
            {
                // Reached when the path cannot be created or exists as something other than a
                // directory; the caller then passes null on as the parent folder.
                System.out.println("Cannot create folder " + folder.toString());
                return null;
            }
        }

        /**
         * Imports the properties of given ConstraintModel.
         * 
         * @param model ConstraintModel containing the properties.
         * @param language The target language.
         * @param reader The reader providing the strings to import.
         * @param keyStart Key starter string.
         */
        private void importRuleSetProperties(ConstraintModel model, String language, PropertyResourceBundle reader, String keyStart)
        {
            // Builds keys in the same way as exportRuleSetProperties, so every key looked up here
            // is one that export would have written for the same position and ids.
            importLocalizedString(model, language, reader, keyStart, "name");
            importLocalizedString(model, language, reader, keyStart, "description");
            
            Enumeration<Entity> entities = model.getEntities(Entity.class, null, false);
            while (entities.hasMoreElements())
            {
                Entity ent = entities.nextElement();
                if (ent instanceof ConstraintModel)
                {
                    ConstraintModel curModel = (ConstraintModel)ent;
                    importRuleSetProperties(curModel, language, reader, keyStart.concat("." + curModel.getId()));
                }
                else if (ent instanceof Constraint)
                {
                    Constraint constraint = (Constraint)ent;
                    // Overloads are chosen by static type, so passing a Constraint here picks the
                    // overload that handles "name" and "explanation".
                    importLocalizedString(constraint, language, reader, keyStart
                            .concat("." + constraint.getId() + "." + constraint.getConstraintUID()), "name");

                    importLocalizedString(constraint, language, reader, keyStart.concat("."
                            + constraint.getId() + "." + constraint.getConstraintUID()),
                            "explanation");
                }
            }
        }
        
        /**
         * For a model, only "name" and "description" are read. A key that is absent from the file
         * makes getString throw MissingResourceException, and a null LocalizedString leaves that
         * field unchanged.
         */
        private void importLocalizedString(ConstraintModel constraint, String language, PropertyResourceBundle reader, String keyStart, String field)
        {
            String key = keyStart + "." + field;
            if (reader != null)
            {
                if (field.equals("name"))
                {
                    LocalizedString localizedDescriptiveName = constraint
                            .getLocalizedDescriptiveName();
                    if (localizedDescriptiveName != null)
                    {
                        localizedDescriptiveName.addValue(language, reader.getString(key));
                    }
                }
                else if (field.equals("description"))
                {
                    LocalizedString localizedDescription = constraint.getLocalizedDescription();
                    if (localizedDescription != null)
                    {
                        localizedDescription.addValue(language, reader.getString(key));
                    }
                }
            }
        }
        
        /**
         * The constraint counterpart, which reads "name" and "explanation" into the constraint's
         * localized name and explanation when those exist.
         */
        private void importLocalizedString(Constraint constraint, String language, PropertyResourceBundle reader, String keyStart, String field)
        {
            String key = keyStart + "." + field;
            if (reader != null)
            {
                if (field.equals("name"))
                {
                    LocalizedString localizedName = constraint.getLocalizedName();
                    if (localizedName != null)
                    {
                        localizedName.addValue(language, reader.getString(key));
                    }
                }
                else if (field.equals("explanation"))
                {
                    LocalizedString localizedExplanation = constraint.getLocalizedExplanation();
                    if (localizedExplanation != null)
                    {
                        localizedExplanation.addValue(language, reader.getString(key));
                    }
                }
            }
        }
    }


    /**
     * An action to switch to the first perspective of the application.
     */
    private final class OpenSMCAction extends AbstractSafAction
    {
        private static final long serialVersionUID = 1L;

        private final Perspective perspective;

        /**
         * Creates a new OpenSMCAction.
         */
        private OpenSMCAction()
        {
            super("CSMPerspective.OpenSMCAction", CSM.getResources(), 1);
            setEnabled(true);
            // The first perspective the application registers is captured when the action is
            // built, and switching always targets that perspective.
            perspective = Application.getApplication().getPerspectives()[0];
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent e)
        {
            ((DefaultApplication)Application.getApplication()).setPerspective(perspective);

            // Layouts are loaded at most once, after the switch, and only if the target
            // perspective has not loaded them yet.
            if ( !perspective.isLayoutsLoaded())
            {
                perspective.loadLayouts();
            }
        }
    }

    /**
     * Dialog to associate new rule to a task.
     */
    private class AssosiateRuleDialog extends OkCancelDialog implements HierarchyListener
    {
        private static final long serialVersionUID = 1L;

        private CSETHandlingTree tree;

        private GenericPluginTask curTask;

        /**
         * The hierarchy listener is added after initialize, and it preselects the task's current
         * rule once the dialog is actually showing.
         */
        public AssosiateRuleDialog(String title, GenericPluginTask task)
        {
            super(title);
            curTask = task;
            initialize();
            addHierarchyListener(this);
        }

        public CSETHandlingTree getTree()
        {
            return tree;
        }

        @Override
        protected JComponent getCustomComponent()
        {
            JPanel panel = new JPanel(new GridBagLayout());
            // The tree is created only when the current perspective is a CSMPerspective; otherwise
            // the 520x300 panel stays empty and tree stays null.
            panel.setPreferredSize(new Dimension(520, 300));

            Perspective perspective = Application.getApplication().getPerspective();
            if (perspective instanceof CSMPerspective)
            {
                CSETHandlingPlugin plugin = ((CSMPerspective)perspective).getCsetHandlingPlugin();
                // Lists the handling plugin's rulesets in selection mode with 10 visible rows,
                // inside a scroll pane that fills both directions.
                tree = new CSETHandlingTree(plugin, CSETHandlingTree.SELECTION_MODE);
                tree.setVisibleRowCount(10);
                final GridBagConstraints gbc = new GridBagConstraints();
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weightx = 1;
                gbc.weighty = 1;
                final JScrollPane pane = Ui.createScrollPane(tree);
                panel.add(pane, gbc);

                // Keep the OK button enabled only while a rule is selected.

                tree.addTreeSelectionListener(new TreeSelectionListener()
                {
                    public void valueChanged(TreeSelectionEvent e)
                    {
                        updateOKButton();
                    }
                });
            }
            return panel;
        }

        public void setVisible(boolean b)
        {
            super.setVisible(b);
        }

        private void updateOKButton()
        {
            // The Rule.class filter ignores selected nodes of any other type, so OK is enabled
            // only when at least one Rule is selected.
            final Collection<?> selectedUserObjects = tree.getSelectedUserObjects(false,
                Rule.class, false);

            getOkButton().setEnabled( !selectedUserObjects.isEmpty());
        }

        public void hierarchyChanged(HierarchyEvent e)
        {
            // Acts only when the SHOWING_CHANGED bit is set and the dialog is now showing, then
            // selects the associated rule and updates OK to match.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
            {
                tree.selectAndScrollToUserObject(curTask.getAssociatedRule());
                updateOKButton();
            }
        }
    }

    /**
     * An action to associate a rule to the task.
     */
    private final class AssociateRuleAction extends AbstractSafAction
    {
        /*
         * Serial version UID.
         */
        private static final long serialVersionUID = 1L;

        /*
         * The current generic plugin plugin task that is associated with this action.
         */
        private GenericPluginTask curTask;

        /**
         * Protected Constructor.
         * @param task The generic plugin plugin task that is associated with this action.
         */
        protected AssociateRuleAction(
            final GenericPluginTask task)
        {
            // Uses the application's resource bundle and the key prefix "AssociateRuleAction",
            // while the other actions here use CSM resources.
            super(
                "AssociateRuleAction",
                Application.getResources(),
                0);
            curTask = task;
            setEnabled(true);
        }
        
        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent e)
        {
            final AssosiateRuleDialog assosiateRuleDialog =
                new AssosiateRuleDialog(Application.getResources().getString(
                    "AssociateRuleAction.NAME"), curTask);
            // The dialog is centered on the component that fired the event, which is cast to
            // Container.
            Ui.centerInContainer(assosiateRuleDialog, (Container)e.getSource());
            assosiateRuleDialog.setVisible(true);
            if (assosiateRuleDialog.getButton() == 1)
            {
                Collection<?> selectedUserObjects = assosiateRuleDialog.getTree()
                    .getSelectedUserObjects(false, Rule.class, false);
                if ( !selectedUserObjects.isEmpty())
                {
                    // Only the first selected Rule is used, and the task is changed at once,
                    // independent of the editor panel's commit or cancel.
                    curTask.setAssociatedRule((Rule)selectedUserObjects.iterator().next());
                }
            }
        }
    }

    /**
     * An implementation of the {@link CommitablePanel} class for editing a generic plugin task in
     * the plugin task editor dialog.
     */
    private class GenericTaskEditorPanel extends CommitablePanel
    {
        /*
         * Serial version UID.
         */
        private static final long serialVersionUID = 1L;

        /*
         * The current generic plugin task to edit.
         */
        private GenericPluginTask task = null;

        /*
         * The description panel.
         */
        private final HtmlEditorPanel descriptionPanel =
            new HtmlEditorPanel(HtmlEditorPanel.EditorType.Editor, true);

        /*
         * The name input text field.
         */
        private final JTextField nameField = new JTextField(50);

        /**
         * Public Constructor.
         * @param genericPluginTask The generic plugin task to edit.
         */
        public GenericTaskEditorPanel(final GenericPluginTask genericPluginTask)
        {
            task = genericPluginTask;

            setLayout(new GridBagLayout());
            // Lays out four rows from cell (0,0) with insets of 5. Row one holds the name label
            // and the name field, which takes the extra width. Row two holds the description label
            // across two columns with a top inset of 10. Row three holds the editor, filling both
            // ways and taking the extra height. Row four holds the associate button at its natural
            // size.
            GridBagConstraints gbc =
                new GridBagConstraints(
                    0,
                    0,
                    1,
                    1,
                    0,
                    0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5),
                    0,
                    0);
            String name = Application.getResources().getString("PluginTaskEditorPanel.TaskName");
            String desc = Application.getResources().getString("PluginTaskEditorPanel.TaskDesc");
            add(new JLabel(name), gbc);
            ++gbc.gridx;
            gbc.insets.right = 0;
            gbc.weightx = 1;
            add(nameField, gbc);
            gbc.gridx = 0;
            gbc.gridwidth = 2;
            gbc.weightx = 0;
            ++gbc.gridy;
            gbc.insets.top = 10;
            add(new JLabel(desc), gbc);
            ++gbc.gridy;
            gbc.weighty = 1;
            gbc.fill = GridBagConstraints.BOTH;
            add(descriptionPanel, gbc);

            ++gbc.gridy;
            gbc.fill = GridBagConstraints.NONE;
            gbc.gridwidth = 2;
            // The button's action is bound to the same task, so a rule association takes effect
            // when that dialog is confirmed, not when the panel commits.
            add(new JButton(new AssociateRuleAction(task)), gbc);

            // The fields start from the task's current values; the task itself changes only in
            // commit.
            descriptionPanel.setText(task.getDescription());
            nameField.setText(task.getName());
        }

        /**
         * Does nothing, so cancelling discards edited text but keeps any rule association already
         * made.
         */
        public void cancel()
        {
        }

        /** {@inheritDoc} */
        @Override
        public boolean commit()
        {
            // Copies both fields into the task and always reports success.
            task.setName(nameField.getText());
            task.setDescription(descriptionPanel.getText());
            return true;
        }
    }

    /**
     * Plugin task panel factory.
     */
    private static class CSMGenericPluginTaskPanelFactory
        implements GenericPluginTask.GenericPluginTaskPanelFactory
    {
        public static final CSMGenericPluginTaskPanelFactory INSTANCE =
            new CSMGenericPluginTaskPanelFactory();

        /** {@inheritDoc} */
        public CommitablePanel createPanel(GenericPluginTask task)
        {
            // Needs the outer singleton to create the inner panel; setVisible installs this
            // factory, and the perspective already exists by then.
            return instance.new GenericTaskEditorPanel(task);
        }
    }

    /**
     * Creates a new CSMPerspective, and sets the views displayed in the perspective,
     * sorted by name.
     * 
     * @throws IllegalStateException if trying to create for the second time.
     * @see Application
     */
    private CSMPerspective()
    {
        // The id "RSM" is also used for the layout file name built by getLayoutFileName.
        super("RSM", "Ruleset Manager", 1);

        // A second construction throws, so every access goes through getInstance.
        if (instance != null)
        {
            throw new IllegalStateException("CSMPerspective is a singleton");
        }
        instance = this;

        helpAction = new OpenHelpAction();

        setStatusVisible(false);

        // Eight views are shown, and they are sorted by name before being set.
        final IView[] views = {
            CSETSitesView.getInstance(),
            CSETEditingView.getInstance(),
            CSETInfoView.getInstance(),
            CSETParametersView.getInstance(),
            CSETLibraryView.getInstance(),
            CSETSearchView.getInstance(),
            AccountExtensionsView.getInstance(),
            ExtensionManagerView.getInstance()};

        // Uses String.compareTo, which is case-sensitive, so an uppercase name sorts before a
        // lowercase one.
        Arrays.sort(views, new Comparator<IView>()
        {
            public int compare(IView v1, IView v2)
            {
                return v1.getName().compareTo(v2.getName());
            }
        });

        setViews(views);
    }

    /**
     * @return the singleton instance of the CSMPerspective class.
     */
    public static CSMPerspective getInstance()
    {
        // Creates the perspective on first use; the constructor stores itself in instance.
        if (instance == null)
        {
            new CSMPerspective();
        }
        return instance;
    }
    
    /**
     * Opens the default layout of the SMC views from the corresponding xml file.
     */
    public void restoreDefaultLayouts() 
    {
        // Reads the default layout bundled on the class path rather than the per-user layout file.
        InputStream is = CSMPerspective.class.getResourceAsStream("/com/renlerex/csm/res/defaultLayout.xml");
        openLayout(is);
    }

    public boolean isStarted()
    {
        return isStarted;
    }

    /** {@inheritDoc} */
    @Override
    public boolean loadLayouts()
    {
        // The first layout load also starts loading the libraries, and then the base layout
        // loading continues at once without waiting for the worker.
        if ( !isStarted)
        {
            start();
        }
        
        return super.loadLayouts();
    }

    /** {@inheritDoc} */
    @Override
    protected String getLayoutFileName()
    {
        // With the id "RSM" this gives "RSM-v9.7-Layout.xml".
        return getId() + "-" + "v9.7" + "-Layout.xml";
    }

    /**
     * Starts the loading of the constraint libraries in a separate thread.
     * It also initializes the constraint handling view
     */
    private void start()
    {
        SwingWorker worker = new SwingWorker("Load rule libraries")
        {
            // Runs on the worker thread: it sets the application class loader as the context
            // loader, initializes the handling plugin, and then refreshes the library tree so that
            // it shows the loaded libraries.
            public Object construct()
            {
                // Use the application class loader in the worker thread.
                Thread.currentThread().setContextClassLoader(Application.getClassLoader());

                getCsetHandlingPlugin().init();
                CSETLibraryView.getInstance().getTree().updateTable();
                return null;
            }
        };
        // Set before the worker starts so that a repeated loadLayouts call sees the perspective as
        // already started.
        isStarted = true;
        
        worker.start();
    }

    /**
     * @return the CSETHandlingPlugin.
     */
    public CSETHandlingPlugin getCsetHandlingPlugin()
    {
        // The plugin is looked up once and cached; a null lookup is retried on the next call. The
        // other two plugin getters below work the same way.
        if (csetHandlingPlugin == null)
        {
            csetHandlingPlugin = (CSETHandlingPlugin)Application.getApplication().getPlugin(
                CSETHandlingPlugin.class);
        }

        return csetHandlingPlugin;
    }

    /**
     * @return the loadLibrariesPlugin.
     */
    public LoadConstraintLibrariesPlugin getLoadLibrariesPlugin()
    {
        if (loadLibrariesPlugin == null)
        {
            loadLibrariesPlugin = (LoadConstraintLibrariesPlugin)Application.getApplication()
                .getPlugin(LoadConstraintLibrariesPlugin.class);
        }
        return loadLibrariesPlugin;
    }

    /**
     * @return the CSMModelFactoryPlugin.
     */
    public CSMModelFactoryPlugin getModelFactoryPlugin()
    {
        if (modelFactoryPlugin == null)
        {
            modelFactoryPlugin = (CSMModelFactoryPlugin)Application.getApplication().getPlugin(
                CSMModelFactoryPlugin.class);
        }

        return modelFactoryPlugin;
    }

    /**
     * When the perspective becomes visible again, checks the modification times of the loaded
     * rulesets and refreshes the views.
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Skipped on the first showing. Later showings iterate over a copy of the plugin's models,
        // so the plugin's own collection is never iterated directly while checks run.
        if (visible && !firstTime)
        {
            final CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();
            // check modification time.
            ArrayList<ConstraintModel> models = new ArrayList<ConstraintModel>(plugin.getModels());
            Iterator<ConstraintModel> iter = models.iterator();
            while (iter.hasNext())
            {
                ConstraintModel model = iter.next();
                plugin.checkModificationTime(model);
            }
        }

        // Clear the current model if it has been deleted
        if (visible)
        {
            ConstraintModel model = CSETHandlingPlugin.getInstance()
                .getCurrentModel();
            // A current model that has been deleted is cleared before the editing tree and the
            // sites view are refreshed.
            if (model != null && model.isDeleted())
                CSETHandlingPlugin.getInstance().setCurrentModel(null);
            CSETEditingView.getInstance().getTree().updateTable();
            CSETSitesView.getInstance().update();

            // Each showing installs this perspective's factory for the static GenericPluginTask
            // panel setting.
            GenericPluginTask.setPanelFactory(CSMGenericPluginTaskPanelFactory.INSTANCE);
        }
        // Cleared on any call, even one that hides the perspective, so only the very first call
        // skips the check.
        firstTime = false;
    }

    /** {@inheritDoc} */
    public SearchInterface getSearchInterface()
    {
        return SelectionPlugin.getInstance().getSearchToSelectionAction();
    }

    /**
     * @return the toolbar of this perspective.
     */
    public DefaultViewToolBar getToolBar()
    {
        // A new toolbar is built on each call, with a 5-pixel empty border on every side.
        DefaultViewToolBar toolbar = new DefaultViewToolBar("Searchbar");
        toolbar.setOpaque(false);
        toolbar.setThemeSupport(true);
        int s = 5;
        toolbar.setBorder(BorderFactory.createEmptyBorder(s, s, s, s));

        addButton(new OpenSMCAction(), toolbar);
        toolbar.add(getAddViewButton());
        addButton((AbstractAction)getRestoreDefaultLayoutsAction(), toolbar);
        // The import and export buttons appear only when the JVM runs with the system property
        // localize=true.
        if (System.getProperty("localize", "false").equals("true"))
        {
            addButton(new ImportPropertiesStringAction(), toolbar);
            addButton(new ExportRuleSetStringAction(), toolbar);
        }
        addButton(CSETHandlingPlugin.getInstance().getSearchRSMAction(), toolbar);
        addButton(getHelpAction(), toolbar);

        return toolbar;
    }

    /**
     * Adds a button with the given action to the given toolbar. Sets the focusable, focus painted
     * and opaque properties of the created button to false.
     * 
     * @param action the associated action for the button.
     * @param toolbar the toolbar the button will be added to.
     */
    private static void addButton(AbstractAction action, DefaultViewToolBar toolbar)
    {
        // toolbar.add(action) already creates and adds the button. Adding the same button again
        // leaves one copy, because Swing removes a component from its parent before adding it.
        final JButton button = toolbar.add(action);
        button.setFocusable(false);
        button.setFocusPainted(false);
        button.setOpaque(false);
        toolbar.add(button);
    }
}

/*
 * Collects a set of languages from a list and two folders, a ruleset folder and a target folder,
 * each picked through its own ChooseFolderAction. The list's selection listener and each folder
 * action call updateOkButton, which keeps OK disabled until at least one language and both folders
 * are set. getCustomComponent creates the list and both actions, and updateOkButton and the
 * getters dereference those fields, so it must have run first. Callers then read getLanguages,
 * getRulesetFolder and getTargetFolder.
 */
package com.renlerex.csm.ui;

import com.renlerex.csm.CSM;
import com.renlerex.sae.ui.OkCancelDialog;
import com.renlerex.saf.core.AbstractSafAction;
import com.renlerex.saf.core.Application;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ExportStringsDialog extends OkCancelDialog implements ListSelectionListener
{
    private static final long serialVersionUID = 1978795915157049118L;

    private JList languageList;
    private ChooseFolderAction chooseRulesetFolderAction;
    private ChooseFolderAction chooseTargetFolderAction;

    /**
     * One instance per folder button. The outer dialog reads each instance's selectedFolder
     * directly, both for the OK check and for the getters.
     */
    private class ChooseFolderAction extends AbstractSafAction
    {
        private static final long serialVersionUID = 1L;
        /**
         * Stays null until a folder is picked. It is replaced only when a chooser dialog
         * is approved.
         */
        private File selectedFolder = null;

        protected ChooseFolderAction(String key)
        {
            super(key, CSM.getResources(), 1);
            setEnabled(true);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Browsing starts from the user data directory.
            JFileChooser fileOpen = new JFileChooser(Application.getUserDataDirectory());
            String title = (String) getValue(NAME);
            // Drops a trailing ellipsis from the button text, so a name like "Select folder..."
            // becomes the dialog title "Select folder".
            title = title.endsWith("...") ? title.substring(0, title.length() - 3) : title;
            fileOpen.setDialogTitle(title);
            fileOpen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Cancelling or closing the chooser keeps the earlier selection, and the OK state is
            // re-evaluated either way.
            if (fileOpen.showOpenDialog(ExportStringsDialog.this) == JFileChooser.APPROVE_OPTION)
            {
                selectedFolder = fileOpen.getSelectedFile();
            }
            updateOkButton();
        }

    }

    public ExportStringsDialog()
    {
        super(CSM.getResources().getString("ExportStringsDialog.Title"));
        this.getOkButton().setEnabled(false);
        this.initialize();
    }

    private JList getLanguageList()
    {
        // Created once and then reused, so the listener is registered only one time.
        if (languageList == null) {
            languageList = new JList(Application.getLanguages());
            languageList.addListSelectionListener(this);
        }

        return languageList;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        this.updateOkButton();
    }

    private void updateOkButton()
    {
        Object[] languages = languageList.getSelectedValues();
        // All four conditions must hold. For example, two languages selected with only the ruleset
        // folder set leaves OK disabled until a target folder is also approved.
        boolean enabled = languages != null
            && languages.length > 0
            && chooseRulesetFolderAction.selectedFolder != null
            && chooseTargetFolderAction.selectedFolder != null;
        this.getOkButton().setEnabled(enabled);
    }

    @Override
    protected JComponent getCustomComponent()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        // Row 0 (the language list) gets weighty 1.0 and fill BOTH, so it takes all extra vertical
        // space. The 5-pixel bottom inset separates the rows.
        GridBagConstraints gbc = new GridBagConstraints(
            0,
            0,
            1,
            1,
            1.0,
            1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 5, 0),
            0,
            0);

        // GridBagLayout copies the constraints when a component is added, so the same gbc object
        // can be changed and reused for the following rows.
        panel.add(new JScrollPane(this.getLanguageList()), gbc);

        chooseRulesetFolderAction = new ChooseFolderAction("ExportStringsDialog.ChooseRulesetsFolderAction");
        JButton chooseFolderButton = new JButton(chooseRulesetFolderAction);
        gbc.gridy = 1;
        // From here on the rows keep weighty 0, so the buttons keep their preferred height and the
        // list grows instead.
        gbc.weighty = 0;
        panel.add(chooseFolderButton, gbc);

        chooseTargetFolderAction = new ChooseFolderAction("ExportStringsDialog.ChooseTargetFolderAction");
        JButton chooseTargetFolderButton = new JButton(chooseTargetFolderAction);
        gbc.gridy = 2;
        panel.add(chooseTargetFolderButton, gbc);

        return panel;
    }

    public String[] getLanguages()
    {
        // Builds the result in ascending index order and returns an empty array when nothing is
        // selected. The cast requires every element from Application.getLanguages to be a String.
        int[] indices = languageList.getSelectedIndices();
        String[] languages = new String[indices.length];
        for (int i = 0; i < indices.length; i++) {
            languages[i] = (String) languageList.getModel().getElementAt(indices[i]);
        }

        return languages;
    }

    public File getRulesetFolder()
    {
        // Returns null until a folder has been approved in the chooser.
        return chooseRulesetFolderAction.selectedFolder;
    }

    public File getTargetFolder()
    {
        return chooseTargetFolderAction.selectedFolder;
    }
}

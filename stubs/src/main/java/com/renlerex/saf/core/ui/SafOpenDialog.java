package com.renlerex.saf.core.ui;

import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.util.FileTypeFilter;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Stand-in for the host's modal dialog for opening resources: a file chooser limited to the given
 * file types, whose chosen files become file resources of the given resource type.
 */
public class SafOpenDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private final JFileChooser fileChooser = new JFileChooser();

    private final String resourceType;

    private int result = JFileChooser.CANCEL_OPTION;

    /**
     * @param resourceType the type name of the resources, a ResourceType name such as "SRE"
     */
    public SafOpenDialog(Frame owner, String title, String resourceType, FileTypeFilter[] filters)
    {
        super(owner, title, true);
        this.resourceType = resourceType;
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        if (filters.length > 0)
        {
            fileChooser.setAcceptAllFileFilterUsed(false);
            for (FileTypeFilter filter : filters)
            {
                fileChooser.addChoosableFileFilter(filter);
            }
            fileChooser.setFileFilter(filters[0]);
        }
        fileChooser.addActionListener(e -> {
            result = JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand()) ? JFileChooser.APPROVE_OPTION
                : JFileChooser.CANCEL_OPTION;
            setVisible(false);
        });
        setContentPane(fileChooser);
        pack();
        setLocationRelativeTo(owner);
    }

    public JFileChooser getFileChooser()
    {
        return fileChooser;
    }

    public void setMultiSelectionEnabled(boolean enabled)
    {
        fileChooser.setMultiSelectionEnabled(enabled);
    }

    public void setCurrentDirectory(File folder)
    {
        fileChooser.setCurrentDirectory(folder);
    }

    /**
     * Sets the folder the chooser shows.
     */
    public void setDefaultDirectory(File folder)
    {
        fileChooser.setCurrentDirectory(folder);
    }

    /**
     * Shows the dialog until a file is approved or the dialog is cancelled or closed.
     *
     * @return JFileChooser.APPROVE_OPTION or JFileChooser.CANCEL_OPTION
     */
    public int showOpenDialog()
    {
        result = JFileChooser.CANCEL_OPTION;
        fileChooser.rescanCurrentDirectory();
        setVisible(true);
        return result;
    }

    /**
     * @return the first chosen resource, or null
     */
    public Resource getSelectedResource()
    {
        List<Resource> resources = getSelectedResources();
        return resources.isEmpty() ? null : resources.get(0);
    }

    /**
     * @return the chosen files as resources of this dialog's type
     */
    public List<Resource> getSelectedResources()
    {
        List<Resource> resources = new ArrayList<>();
        File[] files = fileChooser.isMultiSelectionEnabled() ? fileChooser.getSelectedFiles() : new File[0];
        if (files.length == 0 && fileChooser.getSelectedFile() != null)
        {
            files = new File[] {fileChooser.getSelectedFile()};
        }
        for (File file : files)
        {
            resources.add(new ResourceFile(file, resourceType));
        }
        return resources;
    }
}

package com.renlerex.saf.core.ui;

import com.renlerex.sae.util.FileTypeFilter;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Stand-in for the host's file chooser for saving a file of one type: it starts in a folder with
 * the type's filter and adds the type's extension to a chosen name that lacks it.
 */
public class FileChooserExtension extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    public FileChooserExtension(File folder, FileTypeFilter filter)
    {
        super(folder);
        addChoosableFileFilter(filter);
        setFileFilter(filter);
    }

    /**
     * Shows the modal save dialog.
     *
     * @return true when the user approved a file
     */
    public boolean showSaveAsDialog(Component parent)
    {
        return showSaveDialog(parent) == APPROVE_OPTION;
    }

    /**
     * @return the selected file, in the current folder when it was given by name only, with the
     *         filter's default extension added when it has none of the filter's extensions; null
     *         when no file is selected
     */
    public File getFileWithExtension()
    {
        File file = getSelectedFile();
        if (file == null)
        {
            return null;
        }
        if (!file.isAbsolute() && getCurrentDirectory() != null)
        {
            file = new File(getCurrentDirectory(), file.getPath());
        }
        FileFilter filter = getFileFilter();
        if (!(filter instanceof FileTypeFilter))
        {
            return file;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : ((FileTypeFilter)filter).getExtensions())
        {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT)))
            {
                return file;
            }
        }
        return new File(file.getPath() + "." + ((FileTypeFilter)filter).getDefaultExtension());
    }
}

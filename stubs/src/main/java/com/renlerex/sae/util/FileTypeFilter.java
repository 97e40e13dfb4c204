package com.renlerex.sae.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Stand-in for the host's file filter by extension, for file choosers and folder listings. It
 * accepts folders too, so that a chooser can walk into them.
 */
public class FileTypeFilter extends javax.swing.filechooser.FileFilter implements FileFilter
{
    public static final FileTypeFilter ALL_EXCEL_FILES_FILTER = new FileTypeFilter(new String[] {"xlsx", "xls"});

    private final String[] extensions;

    public FileTypeFilter(String extension)
    {
        this(new String[] {extension});
    }

    public FileTypeFilter(String[] extensions)
    {
        this.extensions = extensions.clone();
    }

    public String[] getExtensions()
    {
        return extensions.clone();
    }

    public String getDefaultExtension()
    {
        return extensions[0];
    }

    @Override
    public boolean accept(File file)
    {
        if (file.isDirectory())
        {
            return true;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions)
        {
            if (name.endsWith("." + extension))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription()
    {
        return "*." + String.join(", *.", extensions);
    }
}

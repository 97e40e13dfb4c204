package com.renlerex.csm.plugins.loadlibplugin.actions;

import com.renlerex.csm.plugins.loadlibplugin.Library;
import com.renlerex.csm.plugins.loadlibplugin.LoadConstraintLibrariesPlugin;
import com.renlerex.sae.redox.SAEClassLoader;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Action for loading constraint libraries from JAR files.
 */
public final class LoadLibrariesAction extends
    AbstractPluginAction<LoadConstraintLibrariesPlugin>
{
    private static final long serialVersionUID = 1L;
    private File libFolder;

    /**
     * Constructor. Sets the library folder to \lib.
     */
    public LoadLibrariesAction(LoadConstraintLibrariesPlugin plugin)
    {
        super(plugin, null, null, null, 1);

        // The relative "lib" path resolves against the working directory. If it does not exist,
        // the first class path directory named lib (any case) is used instead. Otherwise the
        // missing folder makes getLibraryJarFiles return an empty vector.
        this.libFolder = new File("lib");
        // \ Check that the folder can be reached \
        if (!this.libFolder.exists()) {
            // \ Use classpath \
            File[] classPathDirs = SAEClassLoader.getInstance().getClassPathDirs();
            if (classPathDirs != null) {
                for (int i = 0; i < classPathDirs.length; i++) {
                    if ("lib".equalsIgnoreCase(classPathDirs[i].getName())) {
                        this.libFolder = classPathDirs[i];
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The loaded libraries are discarded here; the plugin's list in getLibraries is not
        // updated by this action.
        loadLibraries();
    }

    /**
     * The library is loaded from the \lib folder. The libraries must be in the JAR file format.
     * 
     * @return Collection of loaded constraint libraries.
     */
    public Collection<Library> loadLibraries()
    {
        // \ Get the library files \
        Vector<File> libraryFiles = getLibraryJarFiles();
        // Each call builds new Library objects and reopens every jar; nothing is cached here.
        Collection<Library> libraryList = new ArrayList<Library>();

        // \ Loop through the file list, creating library objects from the file \
        for (Iterator<File> iter = libraryFiles.iterator(); iter.hasNext();) {
            File file = iter.next();
            Library library = null;
            try {
                // A NoClassDefFoundError raised while building the library skips only this file,
                // and the loop continues with the next jar.
                library = new Library(file);
            }
            catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            // Accept only jar files with rule classes
            if (library != null && library.isRuleClasses()) {
                libraryList.add(library);
            }
        }
        return libraryList;
    }

    /**
     * Gets the rule library files.
     * 
     * @return vector of JAR files (all files ending with ".jar") found in the /lib folder.
     */
    private Vector<File> getLibraryJarFiles()
    {
        FilenameFilter fileFilter = new JarFileFilter();
        // listFiles returns null when the folder is missing or cannot be listed, which is handled
        // below as an empty result.
        File[] libraryJars = this.libFolder.listFiles(fileFilter);

        // \ Convert the array to a Vector \
        Vector<File> libraryJarsVector = new Vector<File>();
        if (libraryJars != null) {
            for (int i = 0; i < libraryJars.length; i++) {
                libraryJarsVector.add(libraryJars[i]);
            }
        }

        return libraryJarsVector;
    }

    private static class JarFileFilter implements FilenameFilter
    {
        // \ Accept a file only if its name ends with ".jar" \
        @Override
        public boolean accept(File dir, String name)
        {
            // The match is case-sensitive, so "RULES.JAR" is excluded. A directory named "x.jar"
            // passes this filter, but opening it as a jar fails inside Library.
            return name.endsWith(".jar");
        }
    }

    @Override
    public void reactToPluginEvent(PluginStateChangedEvent event)
    {
    }

    @Override
    public void refreshEnabledState()
    {
    }
}

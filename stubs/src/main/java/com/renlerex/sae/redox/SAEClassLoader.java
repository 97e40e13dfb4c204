package com.renlerex.sae.redox;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host engine's class loader: it loads classes from the rule-library jars of the
 * folder "lib" in the working directory, or else of a class-path folder named lib.
 */
public final class SAEClassLoader extends URLClassLoader
{
    private static SAEClassLoader instance;

    private SAEClassLoader(URL[] urls)
    {
        super(urls, SAEClassLoader.class.getClassLoader());
    }

    public static synchronized SAEClassLoader getInstance()
    {
        if (instance == null)
        {
            File folder = new File("lib");
            for (File dir : classPathDirectories())
            {
                if (!folder.exists() && "lib".equalsIgnoreCase(dir.getName()))
                {
                    folder = dir;
                }
            }
            List<URL> urls = new ArrayList<>();
            File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
            for (File jar : jars == null ? new File[0] : jars)
            {
                try
                {
                    urls.add(jar.toURI().toURL());
                }
                catch (MalformedURLException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            instance = new SAEClassLoader(urls.toArray(new URL[0]));
        }
        return instance;
    }

    /**
     * @return the folders of the class path
     */
    public File[] getClassPathDirs()
    {
        return classPathDirectories();
    }

    private static File[] classPathDirectories()
    {
        List<File> dirs = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
        {
            File file = new File(entry);
            if (file.isDirectory())
            {
                dirs.add(file);
            }
        }
        return dirs.toArray(new File[0]);
    }
}

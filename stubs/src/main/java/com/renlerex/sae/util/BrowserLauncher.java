package com.renlerex.sae.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Stand-in for the host's browser launcher: it runs the desktop's browser command, the system
 * property "csm.browser" or else xdg-open, with the address as its argument.
 */
public final class BrowserLauncher
{
    private BrowserLauncher()
    {
    }

    public static URL converToURL(File file) throws IOException
    {
        return file.toURI().toURL();
    }

    public static void openURL(String url) throws IOException
    {
        new ProcessBuilder(System.getProperty("csm.browser", "xdg-open"), url).inheritIO().start();
    }

    /**
     * Opens the file or folder with the same command.
     */
    public static void openURL(File file) throws IOException
    {
        openURL(file.getAbsolutePath());
    }
}

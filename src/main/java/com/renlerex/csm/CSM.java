package com.renlerex.csm;

import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.ApplicationFrame;
import com.renlerex.saf.core.BackwardLinkedResourceBundle;
import com.renlerex.saf.core.DefaultApplication;
import com.renlerex.saf.core.PluginFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Main class of the Ruleset Manager application.
 *
 */
public final class CSM extends DefaultApplication
{
    private ApplicationFrame applicationFrame = null;
    private PluginFactory pluginFactory;
    /**
     * One clipboard for the whole application, shared by all instances; it is a named private
     * clipboard, separate from the system clipboard.
     */
    private static Clipboard applicationClipboard = new Clipboard("CSM Application Clipboard");

    protected static ResourceBundle res = null;

    /**
     * Starts the Ruleset Manager with its plugins and shows its perspective.
     *
     * @param args the command line arguments
     */
    public static void main(final String[] args)
    {
        SwingUtilities.invokeLater(() -> {
            CSM csm = new CSM();
            csm.run(args);
            csm.setPerspective(CSMPerspective.getInstance());
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApplicationFrame getFrame()
    {
        // The frame is created on the first call only, so the screen area and the frame's location
        // and size are set once.
        if (applicationFrame == null)
        {
            this.applicationFrame = new ApplicationFrame();

            /*
             * Set up available screen area manually for Ui so that no component in CSM will be
             * placed on top of the taskbar.
             */
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // Lower-right corner of the usable area. For example, a 1920x1080 screen gives (1920,
            // 1050).
            Point lower = new Point(d.width, d.height - 30); //A 30px height taskbar assumed.
            Ui.setAvailableScreenArea(new Point(0, 0), lower);

            Ui.setLocationAndSize(this.applicationFrame, 0, 0, 1, 1);
            applicationFrame.validate();
        }

        return this.applicationFrame;
    }

    @Override
    public PluginFactory getPluginFactory()
    {
        if (pluginFactory == null)
        {
            pluginFactory = new CSMPluginFactory();
        }

        return pluginFactory;
    }

    public static Clipboard getClipboard()
    {
        return applicationClipboard;
    }

    @Override
    public void parseCommandLineArgs(String[] args)
    {
    }

    @Override
    public void start()
    {
    }

    /**
     * Returns the resource bundle for CSM.
     *
     * @return The resource bundle.
     */
    public static ResourceBundle getResources()
    {
        Locale currentLocale = Locale.getDefault();
        // The bundle is rebuilt only when the default locale has changed since it was loaded. A
        // bundle whose getLocale() is null is kept as it is.
        if ((res == null) || ((res.getLocale() != null) && !res.getLocale().equals(currentLocale)))
        {
            res = initResources(currentLocale);
        }
        return res;
    }

    private static ResourceBundle initResources(Locale currentLocale)
    {
        // Both bundles share one base name. The first one is looked up with the JVM default
        // locale.
        ResourceBundle resParent = ResourceBundle.getBundle("com.renlerex.csm.res.CSMres");
        ResourceBundle res = ResourceBundle.getBundle("com.renlerex.csm.res.CSMres", currentLocale);
        return new BackwardLinkedResourceBundle(resParent, res);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLicenseText()
    {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getApplicationName()
    {
        return "Ruleset Manager";
    }

}

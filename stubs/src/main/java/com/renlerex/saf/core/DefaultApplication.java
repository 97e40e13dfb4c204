package com.renlerex.saf.core;

import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.saf.core.ui.CommitChangesDialog;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

/**
 * Stand-in for the host's application base: it starts the plugins of the factory, shows a
 * perspective in the frame, offers each model-handling plugin's actions in a menu, and asks the
 * plugins about unsaved changes before closing.
 */
public abstract class DefaultApplication extends Application
{
    /**
     * Creates the plugins, then shows the frame. Call on the event thread.
     */
    public void run(String[] args)
    {
        parseCommandLineArgs(args);
        // The event thread too loads classes of the rule libraries.
        Thread.currentThread().setContextClassLoader(getClassLoader());
        for (PlugInInterface plugin : getPluginFactory().getPlugins())
        {
            plugins.add(plugin);
        }
        start();
        JFrame frame = getFrame();
        frame.setTitle(getApplicationName());
        JMenuBar menuBar = new JMenuBar();
        for (PlugInInterface plugin : plugins)
        {
            if (plugin instanceof ModelHandlingPlugin)
            {
                menuBar.add(((ModelHandlingPlugin<?>)plugin).createMenu());
            }
        }
        frame.setJMenuBar(menuBar);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                if (closeApplication())
                {
                    System.exit(0);
                }
            }
        });
        frame.setVisible(true);
    }

    /**
     * Hides the perspective shown so far, and shows the given one, loading its layouts first if
     * they are not loaded yet.
     */
    public void setPerspective(Perspective newPerspective)
    {
        if (perspective != null)
        {
            perspective.setVisible(false);
        }
        if (!perspectives.contains(newPerspective))
        {
            perspectives.add(newPerspective);
        }
        perspective = newPerspective;
        if (!newPerspective.isLayoutsLoaded())
        {
            newPerspective.loadLayouts();
        }
        getFrame().setContentPane(newPerspective.getPanel());
        getFrame().validate();
        getFrame().repaint();
        newPerspective.setVisible(true);
    }

    /**
     * Offers the unsaved changes of the plugins for saving, then lets the plugins exit.
     *
     * @return false when the user cancelled, or saving failed, and the application stays open
     */
    public boolean closeApplication()
    {
        List<CommitablePanel> panels = new ArrayList<>();
        for (PlugInInterface plugin : plugins)
        {
            if (plugin instanceof AskBeforeClosingPlugin)
            {
                CommitablePanel panel = ((AskBeforeClosingPlugin)plugin).getCommitablePanelForClosing(true);
                if (panel != null)
                {
                    panels.add(panel);
                }
            }
        }
        if (!panels.isEmpty())
        {
            CommitChangesDialog dialog =
                new CommitChangesDialog(panels, getResources().getString("CommitChangesDialog.TITLE"));
            dialog.setLocationRelativeTo(getFrame());
            dialog.setVisible(true);
            int button = dialog.getButton();
            if (button == CommitChangesDialog.CANCEL)
            {
                return false;
            }
            if (button == CommitChangesDialog.SAVE)
            {
                for (CommitablePanel panel : panels)
                {
                    if (!panel.commit())
                    {
                        return false;
                    }
                }
            }
        }
        if (perspective != null)
        {
            perspective.saveLayout();
        }
        for (PlugInInterface plugin : plugins)
        {
            try
            {
                plugin.exit();
            }
            catch (PlugInExitException e)
            {
                e.printStackTrace();
            }
        }
        getFrame().dispose();
        return true;
    }
}

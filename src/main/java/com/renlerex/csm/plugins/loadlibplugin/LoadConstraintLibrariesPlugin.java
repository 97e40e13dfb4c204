/*
 * Holds the loaded constraint libraries and the action that finds them. The constructor creates a
 * LoadLibrariesAction bound to this plugin and stores itself in a static field, so getInstance
 * returns the most recently constructed plugin, or null before any exists. getLibraries fills its
 * list lazily from that action's loadLibraries and then keeps returning the same Vector.
 */
package com.renlerex.csm.plugins.loadlibplugin;

import com.renlerex.csm.CSMPerspective;
import com.renlerex.csm.plugins.loadlibplugin.actions.LoadLibrariesAction;
import com.renlerex.saf.core.DefaultPlugIn;
import com.renlerex.saf.core.PlugInExitException;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class LoadConstraintLibrariesPlugin extends DefaultPlugIn
{
    /**
     * Filled only by getLibraries, and only once the perspective has started; it holds Library
     * objects, each with at least one constraint.
     */
    private final Vector libraries = new Vector();
    private LoadLibrariesAction loadLibrariesAction;
    private static LoadConstraintLibrariesPlugin instance;

    public LoadConstraintLibrariesPlugin()
    {
        this.loadLibrariesAction = new LoadLibrariesAction(this);
        // Each construction overwrites the shared instance that getInstance returns.
        instance = this;
    }

    public LoadLibrariesAction getLoadLibrariesAction()
    {
        return this.loadLibrariesAction;
    }

    /**
     * Loads library if it has not yet been loaded and returns the loaded libraries.
     * 
     * @return previously loaded libraries
     */
    public Vector getLibraries()
    {
        // Load the libraries if not yet loaded and the perspective has been started.
        if (this.libraries.size() == 0 && CSMPerspective.getInstance().isStarted()) {
            // If this load finds no libraries, the list stays empty and the next call scans the
            // lib folder again. Once the list is filled it is never reloaded here, so jars added
            // later are not picked up.
            this.libraries.addAll(getLoadLibrariesAction().loadLibraries());
        }
        return this.libraries;
    }

    @Override
    public void exit() throws PlugInExitException
    {

    }

    @Override
    public ResourceBundle initResources(Locale currentLocale)
    {
        return null;
    }

    @Override
    public void update(PluginStateChangedEvent updatePerformedEvent)
    {

    }

    public static LoadConstraintLibrariesPlugin getInstance()
    {
        return instance;
    }
}

/*
 * Provides the single parameters view for the CSET handling plugin, keeping the inherited
 * parameter panel in step with plugin events. A change of selected CSET or constraint loads the
 * selected object into the panel, editable only when the event came from a modifiable tree. A
 * change of current CSET reloads the panel's tasks from the plugin's current model.
 */
package com.renlerex.csm.plugins.csethandlingplugin.views;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.plugins.checkingplugin.ConstraintParametersView;
import com.renlerex.saf.plugins.checkingplugin.ui.ConstraintAndConstraintModelParameterPanel;

public class CSETParametersView extends ConstraintParametersView
{
    private static CSETParametersView instance = null;

    private CSETParametersView()
    {
        super( true, true );
    }

    public static CSETParametersView getInstance()
    {
        if ( instance == null )
        {
            instance = new CSETParametersView();
        }

        return instance;
    }

    public void update( PluginStateChangedEvent event )
    {
        if ( event instanceof CSETHandlingPluginStateChangedEvent )
        {
            CSETHandlingPluginStateChangedEvent chpsce = (CSETHandlingPluginStateChangedEvent)event;
            Object changed = chpsce.getChangedObject();
            CSETHandlingPluginEventEnumeration type = chpsce.getType();

            ConstraintAndConstraintModelParameterPanel panel = (ConstraintAndConstraintModelParameterPanel)(Object)getViewPanel();
            if ( type == CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED )
            {
                // Stays read-only for events whose source is not a CSETHandlingTree.
                boolean editable = false;
                if ( event.getSource() instanceof CSETHandlingTree )
                {
                    CSETHandlingTree tree = (CSETHandlingTree)event.getSource();
                    editable = tree.isModifiable();
                }
                if ( changed instanceof ConstraintControlInterface )
                {
                    panel.set( (ConstraintControlInterface)changed, editable );
                }
                else
                {
                    // Any other selection, including null, clears the panel and makes it
                    // read-only.
                    panel.set( null, false );
                }
            }
            else if ( type == CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED )
            {
                CSETHandlingPlugin csetPlugin = CSETHandlingPlugin.getInstance();
                // Reacts only to events from the plugin singleton.
                if ( chpsce.getPlugin() == csetPlugin )
                {
                    // The model is read from the plugin rather than from the event, so the panel
                    // shows whatever model is current when the event is handled.
                    panel.setTasks( csetPlugin.getCurrentModel(), true );
                }
            }
        }
    }
}

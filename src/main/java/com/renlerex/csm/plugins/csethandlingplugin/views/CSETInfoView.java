/*
 * Provides the single view that shows details of the CSET or rule selected in a CSET tree, using
 * an InfoPanel as its view panel. update reacts to selection-change events by setting the panel's
 * editability and showing the new object. MultiEditAction opens a MultiLanguageTextEditor on the
 * current entity's localized texts. After OK it marks the owning model modified and fires a
 * current-CSET-changed event. The action's toolbar is installed only when the system property
 * localize is exactly "true".
 */
package com.renlerex.csm.plugins.csethandlingplugin.views;

import com.renlerex.csm.CSMPerspective;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.ui.InfoPanel;
import com.renlerex.csm.plugins.csethandlingplugin.ui.MultiLanguageTextEditor;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.ui.Ui;
import com.renlerex.sae.util.LocalizedString;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.DefaultViewToolBar;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ViewPanel;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 * This class represents the view which shows detailed information of the CSET
 * or rule selected in the active CSET tree.
 */
public final class CSETInfoView extends DefaultView
{
    private final class MultiEditAction extends AbstractPluginAction<CSETHandlingPlugin>
    {
        private static final long serialVersionUID = 1L;

        protected MultiEditAction( CSETHandlingPlugin plugin )
        {
            super( plugin, "CSETInfoView.MultiEditAction", 1 );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // The view panel is the InfoPanel created in the constructor, which makes this cast
            // hold.
            InfoPanel infoPanel = (InfoPanel)getViewPanel();
            Object currentEntity = infoPanel.getCurrentEntity();
            LocalizedString name = null;
            LocalizedString desc = null;
            Model parentModel = null;
            // A Constraint edits its name and explanation and marks its model; a ConstraintModel
            // edits its descriptive name and description and marks itself. Any other entity leaves
            // name null, and the action does nothing.
            if ( currentEntity instanceof Constraint )
            {
                Constraint constraint = (Constraint)currentEntity;
                name = constraint.getLocalizedName();
                desc = constraint.getLocalizedExplanation();
                parentModel = constraint.getModel();
            }
            else if ( currentEntity instanceof ConstraintModel )
            {
                ConstraintModel model = (ConstraintModel)currentEntity;
                name = model.getLocalizedDescriptiveName();
                desc = model.getLocalizedDescription();
                parentModel = model;
            }
            if ( name != null )
            {

                MultiLanguageTextEditor dialog = new MultiLanguageTextEditor( name, desc,
                    CSETHandlingPlugin.getInstance().getString( "CSETInfoView.MultiEditAction.titleName" ),
                    Application.getLanguages() );

                Ui.centerInContainer( dialog, getViewPanel() );
                dialog.setVisible( true );

                // 1 is the OK button
                if ( dialog.getButton() == 1 )
                {
                    // The editor writes into the LocalizedString objects directly, so only the
                    // modified flag and the event are needed to publish an accepted edit.
                    parentModel.setModified( true );

                    plugin.firePlugInStateChangedEvent( new CSETHandlingPluginStateChangedEvent(
                        this,
                        plugin,
                        plugin.getCurrentModel(),
                        CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED ) );
                }
                // Refreshed on both outcomes, since the editor has already written its fields into
                // the entity's texts even when it closes as cancelled.
                infoPanel.showEntityInfo( currentEntity );
            }
        }

        public void reactToPluginEvent( PluginStateChangedEvent event )
        {
        }
    }

    private static CSETInfoView instance;

    private final MultiEditAction multiEditAction;

    private CSETInfoView( CSETHandlingPlugin plugin )
    {
        super( "com.renlerex.csm.CSM.info", plugin.getResources().getString( "CSETInfoView.NAME" ), 1 );

        ViewPanel viewPanel = new InfoPanel( plugin, this );
        setViewPanel( viewPanel );

        setIcon( new ImageIcon(
            CSETInfoView.class.getResource( plugin.getResources().getString( "CSETInfoView.SMALL_ICON" ) ) ) );

        multiEditAction = new MultiEditAction( plugin );

        DefaultViewToolBar tb = new DefaultViewToolBar( "" );
        tb.add( multiEditAction );

        // The comparison is case-sensitive, so any value other than "true", or no property at all,
        // leaves the view without a toolbar.
        String localize = System.getProperty( "localize", "false" );
        if ( "true".equals( localize ) )
        {
            setToolBar( tb );
        }

    }

    public static CSETInfoView getInstance()
    {
        if ( instance == null )
        {
            instance = new CSETInfoView( CSMPerspective.getInstance().getCsetHandlingPlugin() );
        }
        return instance;
    }

    public void update( PluginStateChangedEvent event )
    {
        if ( event instanceof CSETHandlingPluginStateChangedEvent )
        {
            CSETHandlingPluginStateChangedEvent chpsce = (CSETHandlingPluginStateChangedEvent)event;

            if ( CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED == chpsce.getType() )
            {
                InfoPanel panel = (InfoPanel)getViewPanel();

                Object changed = chpsce.getChangedObject();

                // Short-circuiting means the source is cast only when an object is selected; such
                // events must then come from a CSETHandlingTree, or the cast throws. A cleared
                // selection (null) is never editable.
                boolean editable = ( changed != null && ( (CSETHandlingTree)chpsce.getSource() ).isModifiable() );
                multiEditAction.setEnabled( editable );

                panel.setEditable( editable );
                panel.showEntityInfo( changed );
            }
        }
    }
}

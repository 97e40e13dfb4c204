/*
 * Shows rule search results in a ResultsPanel and keeps them current by reacting to plugin state
 * events. A single shared instance is created lazily from the CSET handling plugin of the
 * perspective. update works out whether a relevant model, model factory or CSET event arrived, and
 * then asks the panel to recompute its rule sets once. When the selected constraint changes, the
 * panel is attached as a listener to the new constraint's parameter setting panels and removed
 * from the previous one's, with previousConstraint carrying that selection between calls.
 */
package com.renlerex.csm.plugins.csethandlingplugin.views;

import com.renlerex.csm.CSMPerspective;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.ui.ResultsPanel;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintParameter;
import com.renlerex.sae.greenox.ConstraintParameterSettingPanel;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.DefaultViewToolBar;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryStateChangedEvent;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryStateEventTypes;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;

import javax.swing.ImageIcon;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Rule search panel. User enters information about the circumstance of a rule
 * to be found.
 * 
 */
public class CSETSearchView extends DefaultView
{
    /**
     * Instance reference
     */
    private static CSETSearchView instance = null;

    /**
     *  Previous constraint selected by the user.
     */
    private Constraint previousConstraint;

    /**
     * @return the Instance of CSETSearchView
     */
    public static CSETSearchView getInstance()
    {
        // The first call builds the view from the plugin held by CSMPerspective, and later calls
        // return that same object, so the perspective must already provide the plugin by then.
        if ( instance == null )
        {
            instance = new CSETSearchView( CSMPerspective.getInstance().getCsetHandlingPlugin() );
        }

        return instance;
    }

    /**
     * Constructor
     * @param plugin the CSETHandlingPlugin to which this view belongs to
     */
    public CSETSearchView( CSETHandlingPlugin plugin )
    {
        // The id string and the display name read from the plugin's resources identify the view;
        // the last argument is passed to DefaultView unchanged.
        super( "com.renlerex.csm.CSETSearchView", plugin.getResources().getString( "CSETSearchView.NAME" ),
            1 );
        previousConstraint = null;
        // The results panel is both the view's content and, later in update, the listener attached
        // to constraint parameter panels, which is why update casts getViewPanel back to
        // ResultsPanel.
        ResultsPanel resultsPanel = new ResultsPanel( this );
        setViewPanel( resultsPanel );

        setIcon( new ImageIcon( CSETHandlingPlugin.class.getResource( plugin.getResources().getString(
            "CSETSearchView.SMALL_ICON" ) ) ) );

        // The tool bar offers only the plugin's search action.
        DefaultViewToolBar tb = new DefaultViewToolBar( plugin.getString( "CSETSearchView.NAME" ) );
        tb.add( plugin.getSearchRSMAction() );
        setToolBar( tb );
    }

    /**
     * Selects the given rule or rule set in the view of the given result location node, whose user
     * object is that view, and scrolls to it.
     */
    public void select( ConstraintControlInterface ruleOrRuleSet, TreeTableNode parent )
    {
        ( (RuleOrRuleSetSelectionInterface) parent.getUserObject() ).selectAndScrollTo( ruleOrRuleSet );
    }

    /**
     * @see com.renlerex.saf.core.PluginStateListener#update(com.renlerex.saf.core.PluginStateChangedEvent)
     */
    @Override
    public void update( PluginStateChangedEvent event )
    {
        // Any matching branch sets this, and it is acted on once at the end, so each event
        // triggers at most one refresh of the results.
        boolean updateResults = false;

        if ( event instanceof ModelHandlingPluginStateChangedEvent )
        {
            ModelHandlingPluginStateChangedEvent<?> mhpsce = (ModelHandlingPluginStateChangedEvent<?>) event;
            ModelHandlingPluginStateEventTypes type = mhpsce.getType();
            // These five types mean the models or their content changed, which may change which
            // rules match; other model event types are ignored.
            if ( type == ModelHandlingPluginStateEventTypes.MODEL_CLOSED
                || type == ModelHandlingPluginStateEventTypes.MODEL_DELETED
                || type == ModelHandlingPluginStateEventTypes.MODEL_REVERTED
                || type == ModelHandlingPluginStateEventTypes.MODEL_CREATED
                || type == ModelHandlingPluginStateEventTypes.MODEL_MODIFIED )
            {
                updateResults = true;
            }
        }
        else if ( event instanceof ModelFactoryStateChangedEvent )
        {
            ModelFactoryStateChangedEvent mfe = (ModelFactoryStateChangedEvent) event;

            // Of the model factory events, only MODEL_SET refreshes the results.
            if ( mfe.getType() == ModelFactoryStateEventTypes.MODEL_SET )
            {
                updateResults = true;
            }
        }
        else if ( event instanceof CSETHandlingPluginStateChangedEvent )
        {
            CSETHandlingPluginStateChangedEvent cse = (CSETHandlingPluginStateChangedEvent) event;

            switch ( cse.getType() )
            {
                // These three fall through to the same refresh, because the loaded or current
                // constraint sets have changed.
                case CSETS_LOADED:
                case CURRENT_CSET_CHANGED:
                case CSET_AND_FILE_DELETED:
                    updateResults = true;
                    break;
                case SELECTED_CSET_OR_CONSTRAINT_CHANGED:
                    Object o = cse.getChangedObject();
                    // A changed object that is not a Constraint falls to the break below without a
                    // refresh and leaves previousConstraint unchanged.
                    if ( o instanceof Constraint )
                    {
                        Constraint constraint = (Constraint) o;
                        // first selection
                        if ( previousConstraint == null )
                        {
                            // Seeding previousConstraint with the new constraint makes the removal
                            // step below see equal constraints and skip it, so the first selection
                            // only adds listeners.
                            previousConstraint = constraint;
                        }

                        // adding listener
                        if ( constraint.hasSettingsPanel() )
                        {
                            ResultsPanel rp = (ResultsPanel) getViewPanel();
                            ConstraintParameter[] params = constraint.getControlParameters();

                            for ( ConstraintParameter p : params )
                            {
                                ConstraintParameterSettingPanel panel = p.getSettingParameterPanel();

                                // Parameters whose setting panel is null have nothing to listen to
                                // and are skipped.
                                if ( panel != null )
                                {
                                    panel.addConstraintParameterChangedListener( rp );
                                }
                            }
                        }

                        // remove old listeners
                        if ( previousConstraint != null && !( previousConstraint.equals( constraint ) ) )
                        {
                            // Listeners are removed only when the selection moved to a different
                            // constraint. Example: selecting A and then B attaches the results
                            // panel to B's setting panels and detaches it from A's, while
                            // reselecting an equal constraint removes nothing.
                            if ( previousConstraint.hasSettingsPanel() )
                            {
                                ResultsPanel rp = (ResultsPanel) getViewPanel();
                                ConstraintParameter[] previousControlParameters =
                                    previousConstraint.getControlParameters();
                                for ( ConstraintParameter previousParam : previousControlParameters )
                                {
                                    ConstraintParameterSettingPanel previousPanel =
                                        previousParam.getSettingParameterPanel();
                                    if ( previousPanel != null )
                                    {
                                        previousPanel.removeConstraintParameterChangedListener( rp );
                                    }
                                }
                            }
                        }
                        updateResults = true;
                        // The new constraint becomes the previous one only after the removal step,
                        // which still needed the old constraint.
                        previousConstraint = constraint;
                    }
                    break;
                default:
                    break;
            }
        }

        // A single refresh covers all matched event types, including a constraint selection
        // change.
        if ( updateResults )
        {
            ResultsPanel rp = (ResultsPanel) getViewPanel();
            rp.updateRuleSets();
        }
    }
}

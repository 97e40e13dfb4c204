/*
 * Provides the single view that shows the CSET being edited as a tree. getInstance creates it on
 * first use from the CSET handling plugin. The constructor puts an editing-mode CSETHandlingTree
 * in a scroll pane and adds a toolbar with the plugin's create, open, close, save and tree-move
 * actions. Selection requests through RuleOrRuleSetSelectionInterface are passed on to the tree.
 */
package com.renlerex.csm.plugins.csethandlingplugin.views;

import com.renlerex.csm.CSMPerspective;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.DefaultViewToolBar;
import com.renlerex.saf.core.ViewPanel;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

/**
 * This class represents the view which visualizes the CSET being edited as a
 * tree.
 */
public final class CSETEditingView extends DefaultView implements RuleOrRuleSetSelectionInterface
{
    private static CSETEditingView instance = null;
    private final CSETHandlingTree tree;

    public static CSETEditingView getInstance()
    {
        if ( instance == null )
        {
            instance = new CSETEditingView( CSMPerspective.getInstance().getCsetHandlingPlugin() );
        }
        return instance;
    }

    private CSETEditingView( CSETHandlingPlugin plugin )
    {
        super( "com.renlerex.csm.CSM.editing", plugin.getString( "CSETEditingView.NAME" ), 1 );

        // Assigned before the tree and toolbar are built, so a getInstance call made during the
        // rest of construction returns this object instead of starting a second one.
        instance = this;

        this.tree = new CSETHandlingTree( plugin, CSETHandlingTree.EDITING_MODE );

        ViewPanel viewPanel = new ViewPanel( this );
        setViewPanel( viewPanel );

        JScrollPane scrollPane = Ui.createScrollPane( getTree() );
        viewPanel.setPanel( scrollPane );

        setIcon( new ImageIcon(
            CSETEditingView.class.getResource( plugin.getResources().getString( "CSETEditingView.SMALL_ICON" ) ) ) );
        DefaultViewToolBar tb = new DefaultViewToolBar( plugin.getString( "CSETEditingView.NAME" ) );
        tb.add( plugin.getCreateNestedCSETAction() );
        tb.add( plugin.getOpenCSETToWorkWithAction() );
        tb.add( plugin.getCloseCSETToWorkWithAction() );
        tb.add( plugin.getSaveAction() );
        tb.add( plugin.getSaveAsAction() );
        // The separator divides the file actions from the move-up and move-down tree actions.
        tb.addSeparator();
        tb.add( plugin.getMoveUpInTreeAction() );
        tb.add( plugin.getMoveDownInTreeAction() );
        setToolBar( tb );
    }

    @Override
    public CSETHandlingTree getTree()
    {
        return tree;
    }

    @Override
    public void selectAndScrollTo( ConstraintControlInterface ruleOrRuleSet )
    {
        // Selects the tree node whose user object is the given rule or rule set and scrolls it
        // into view.
        tree.selectAndScrollToUserObject( ruleOrRuleSet );
    }
}

/*
 * Provides the single view that browses the CSET library as a tree. getInstance creates it on
 * first use from the CSET handling plugin, and the constructor wraps a library-mode
 * CSETHandlingTree in a scroll pane with no toolbar. Selection requests are forwarded to that
 * tree.
 */
package com.renlerex.csm.plugins.csethandlingplugin.views;

import com.renlerex.csm.CSMPerspective;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.ViewPanel;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

/**
 * This class represents the view which is used to view the CSETLibrary through
 * a tree.
 */
public final class CSETLibraryView extends DefaultView implements RuleOrRuleSetSelectionInterface
{
    private static CSETLibraryView instance = null;
    private final CSETHandlingTree tree;

    public static CSETLibraryView getInstance()
    {
        if ( instance == null )
        {
            instance = new CSETLibraryView( CSMPerspective.getInstance().getCsetHandlingPlugin() );
        }
        return instance;
    }

    private CSETLibraryView( CSETHandlingPlugin plugin )
    {
        super( "com.renlerex.csm.CSM.library",
            plugin.getResources().getString( "CSETLibraryView.NAME" ),
            1 );

        // Assigned before the tree is built, so a getInstance call made during the rest of
        // construction returns this object rather than creating another.
        instance = this;
        this.tree = new CSETHandlingTree( plugin, CSETHandlingTree.LIBRARY_MODE );

        ViewPanel viewPanel = new ViewPanel( this );
        JScrollPane scrollPane = Ui.createScrollPane( getTree() );
        viewPanel.setPanel( scrollPane );
        setViewPanel( viewPanel );
        setIcon( new ImageIcon(
            CSETLibraryView.class.getResource( plugin.getResources().getString( "CSETLibraryView.SMALL_ICON" ) ) ) );
    }

    @Override
    public CSETHandlingTree getTree()
    {
        return tree;
    }

    @Override
    public void selectAndScrollTo( ConstraintControlInterface ruleOrRuleSet )
    {
        // Delegates to the library tree, selecting and scrolling to the node for the given rule or
        // rule set.
        tree.selectAndScrollToUserObject( ruleOrRuleSet );
    }
}

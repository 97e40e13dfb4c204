/*
 * Shows the folders holding constraint set files, called sites, in a tree table, and keeps the
 * folders the user chose in user preferences. One view instance owns the sites vector, which the
 * load worker, the add and close actions, update and the lookup methods share. loadDefaultSites
 * builds the starting sites off the event thread, merges them on it, and fires CSETS_LOADED. The
 * add and close actions change the vector, redraw the tree and save the list with storeSites,
 * while tree selection enables refresh and close.
 */
package com.renlerex.csm.plugins.csethandlingplugin.views;

import com.renlerex.csm.CSMPerspective;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.CSETSite;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.ui.IObjectTreeTableSelectionListener;
import com.renlerex.sae.ui.SwingWorker;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.DefaultViewToolBar;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ViewPanel;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;

/**
 * Sites see {@link CSETSite} are shown in this separate view.
 * 
 */
public final class CSETSitesView extends DefaultView
    implements RuleOrRuleSetSelectionInterface
{
    /**
     * Singleton instance of the class
     */
    private static CSETSitesView instance = null;

    /**
     * Tree table which shows sites in this view
     */
    private final CSETHandlingTree tree;

    /**
     * Sites that belong to this view
     */
    private final Vector<CSETSite> sites = new Vector<CSETSite>();

    /**
     * Preferences to store the sites
     */
    private final Preferences prefs = Preferences.userNodeForPackage( CSETSitesView.class );

    /**
     * Preferences key for sites
     */
    private static final String SITES_KEY = "sites-v9.7";

    /**
     * Separates individual sites in preferences.
     */
    private static final String SITE_SEPARATOR = "|";

    /**
     * Action for refreshing sites
     */
    private final RefreshSitesAction refreshSitesAction = new RefreshSitesAction();

    /**
     * Action for closing currently selected site
     */
    private final CloseSiteAction closeSiteAction = new CloseSiteAction();

    /**
     * Action for adding a new site by user
     */
    private final AddSiteAction addSiteAction = new AddSiteAction();

    /**
     * Rule Set filename filter
     */
    public static final FilenameFilter CSET_FILTER = new FilenameFilter()
    {
        @Override
        public boolean accept( File dir, String name )
        {
            // The match uses the name only and is case-sensitive, so x.CSET is not accepted, and
            // dir is never consulted.
            return name.endsWith( ".cset" );
        }
    };

    /**
     * @return the Instance of CSETSitesView
     */
    public static CSETSitesView getInstance()
    {
        // The instance is created from the perspective's CSET plugin on the first call, and the
        // constructor also stores itself in instance.
        if ( instance == null )
        {
            instance = new CSETSitesView( CSMPerspective.getInstance().getCsetHandlingPlugin() );
        }

        return instance;
    }

    private CSETSitesView( CSETHandlingPlugin plugin )
    {
        super( "com.renlerex.csm.CSM.sites", plugin.getResources().getString( "CSETSitesView.NAME" ),
            1 );

        // Because instance is assigned before the rest of construction runs, getInstance returns
        // this object even when it is called while construction is still under way.
        instance = this;
        this.tree = new CSETHandlingTree( plugin, CSETHandlingTree.SITES_MODE );
        // Refresh and close start disabled because nothing is selected yet; the selection listener
        // turns them on once a site node is chosen.
        refreshSitesAction.setEnabled( false );
        closeSiteAction.setEnabled( false );
        tree.getTreeSelectionModel().addTreeSelectionListener( new SelectionListener() );
        final ViewPanel viewPanel = new ViewPanel( this );
        setViewPanel( viewPanel );
        setIcon( new ImageIcon( CSETSitesView.class.getResource( plugin.getResources().getString(
            "CSETSitesView.SMALL_ICON" ) ) ) );

        final JScrollPane scrollPane = Ui.createScrollPane( tree );
        viewPanel.setPanel( scrollPane );

        setToolBar( createToolBar() );
    }

    private class SelectionListener extends IObjectTreeTableSelectionListener
    {
        @Override
        public void valueChanged( TreeSelectionEvent e )
        {
            int[] rows = tree.getSelectedRows();
            // The inherited selectionChanged decides whether the rows differ from the last call,
            // and only then are the two site actions enabled or disabled together.
            if ( selectionChanged( rows ) )
            {
                boolean selected = tree.isSiteNodeSelected();
                refreshSitesAction.setEnabled( selected );
                closeSiteAction.setEnabled( selected );
            }
        }
    }

    /**
     * Creates view-specific tool bar
     */
    protected JToolBar createToolBar()
    {
        ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();
        // The three actions added here are the view's own fields, so the enabled state the
        // selection listener sets on them is what these buttons show.
        final DefaultViewToolBar toolbar = new DefaultViewToolBar( res.getString( "CSETSitesView.Sites" ) );

        toolbar.add( refreshSitesAction );
        toolbar.add( addSiteAction );
        toolbar.add( closeSiteAction );
        return toolbar;
    }

    /**
     * 
     * @see com.renlerex.csm.plugins.csethandlingplugin.views.RuleOrRuleSetSelectionInterface#getTree()
     */
    @Override
    public CSETHandlingTree getTree()
    {
        return tree;
    }

    /**
     * Loads the stored sites, or the default ones if none have been stored
     */
    public void loadDefaultSites()
    {
        // Use swing worker to load the folders in a separate thread
        final SwingWorker worker = new SwingWorker( "Load rule folders" )
        {
            @Override
            public Object construct()
            {
                // The sites are gathered here and join the view's sites on the event thread below,
                // where the view reads and changes them.
                final Vector<CSETSite> loaded = new Vector<CSETSite>();
                // The fixed site is always first in loaded, so after the merge below it is also
                // sites.get(0), the object carried by the CSETS_LOADED event.
                loaded.add( CSETSite.getFixedSite() );

                ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();

                // The stored value is a SITE_SEPARATOR-joined list of absolute folder paths
                // written by storeSites. Null means nothing was ever stored; an empty string,
                // saved when no folder sites were open, is not null, so the default folder is not
                // brought back in that case.
                String storedSites = prefs.get( SITES_KEY, null );
                if ( storedSites == null )
                {
                    // No stored sites: use the default rule set folder in the user data folder
                    // as the default site, it is added only if the folder exists
                    String defaultRuleSetsFolderName = res.getString( "CSETSitesView.DefaultCsetFolder" );
                    File ruleSetsFolder = new File( Application.getUserDataDirectory(), defaultRuleSetsFolderName );
                    // The default folder path is kept even if the folder does not exist, and the
                    // existence check during tokenizing then drops it.
                    storedSites = ruleSetsFolder.getAbsolutePath();
                    if ( ruleSetsFolder.exists() )
                    {

                        // We do not only take this folder but we also take all the first level
                        // folders.
                        File[] files = ruleSetsFolder.listFiles();
                        for ( int i = 0; i < files.length; i++ )
                        {
                            if ( files[i].isDirectory() )
                            {
                                // Only direct subfolders holding at least one .cset file are
                                // added, and deeper levels are not searched. Example: with
                                // subfolder a holding x.cset and an empty subfolder b, the string
                                // becomes the default path, then | and the path of a.
                                if ( files[i].list( CSET_FILTER ).length > 0 )
                                {
                                    storedSites += SITE_SEPARATOR + files[i].getAbsolutePath();
                                }
                            }
                        }
                    }
                }
                if ( storedSites != null )
                {
                    // Let's load filesites and add them to root.
                    StringTokenizer tokens = new StringTokenizer( storedSites, SITE_SEPARATOR );
                    while ( tokens.hasMoreElements() )
                    {
                        String folderName = tokens.nextToken();
                        File folder = new File( folderName );
                        // Folders that no longer exist, or are not directories, are dropped
                        // silently and therefore also left out of the next storeSites.
                        if ( folder.exists() && folder.isDirectory() )
                        {
                            loaded.add( new CSETSite( folder ) );
                        }
                    }
                }

                SwingUtilities.invokeLater( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Ahead of any site the user added meanwhile, and refreshed as the
                        // perspective refreshes the sites it shows.
                        sites.addAll( 0, loaded );
                        // update refreshes every site, both the loaded ones and any added
                        // meanwhile, and redraws the table before the event is fired.
                        update();
                        // Show default node right away
                        if ( sites.size() > 0 )
                        {
                            // Fired on the event thread, carrying the first site as the changed
                            // object.
                            CSETHandlingPlugin.getInstance().firePlugInStateChangedEvent(
                                new CSETHandlingPluginStateChangedEvent( CSETSitesView.this.getTree(),
                                    CSETHandlingPlugin.getInstance(), sites.get( 0 ),
                                    CSETHandlingPluginEventEnumeration.CSETS_LOADED ) );
                        }
                    }
                } );

                // The worker's return value is not used; the results reach the view only through
                // the runnable queued above.
                return null;
            }
        };
        // This returns at once, and the sites appear only when the queued runnable runs on the
        // event thread, so getSites may not hold them yet right after this call.
        worker.start();
    }

    /**
     * Updates information in the CSET folders.
     */
    private class RefreshSitesAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        public RefreshSitesAction()
        {
            ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();
            putValue( SHORT_DESCRIPTION, res.getString( "CSETSitesView.Refresh" ) );
            putValue( SMALL_ICON, new ImageIcon( CSETSitesView.class.getResource( res.getString( "CSETSitesView.Refresh.SMALL_ICON" ) ) ) );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // This refreshes every site and redraws the table, not only the selected site.
            update();
        }
    }

    private class AddSiteAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        public AddSiteAction()
        {
            ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();
            putValue( SHORT_DESCRIPTION, res.getString( "CSETSitesView.AddSite" ) );
            putValue( SMALL_ICON, new ImageIcon( CSETSitesView.class.getResource( res.getString( "CSETSitesView.AddSite.SMALL_ICON" ) ) ) );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            final ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();
            // The chooser starts in the user data folder, and a null result leaves the sites and
            // preferences unchanged.
            File folder = Ui.getDirectory( getViewPanel(),
                res.getString( "CSETSitesView.SelecteCsetFolder" ), res.getString( "CSETSitesView.OK" ),
                Application.getUserDataDirectory() );
            if ( folder != null )
            {
                boolean siteExists = false;
                // SMC sites are skipped in this check. File.equals compares path names rather than
                // the folders they resolve to, so the same folder reached through a different path
                // counts as new, and each matching site shows one warning.
                for ( CSETSite site : sites )
                {
                    if ( !site.isSMCSite() )
                    {
                        if ( site.getFolder().equals( folder ) )
                        {
                            siteExists = true;
                            String message = MessageFormat.format( res.getString( "CSETSitesView.SiteAlreadyOpen" ),
                                folder.getAbsolutePath() );

                            JOptionPane.showMessageDialog( Application.getApplication().getFrame(), message,
                                res.getString( "CSETSitesView.ExistingSite" ), JOptionPane.WARNING_MESSAGE );
                        }
                    }
                }
                if ( !siteExists )
                {
                    // A new site goes to the end, after the loaded ones, and the folder list is
                    // saved right away.
                    sites.add( new CSETSite( folder ) );
                    getTree().updateTable();
                    storeSites();
                }
            }
        }
    }

    private class CloseSiteAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;

        public CloseSiteAction()
        {
            ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();
            putValue( SHORT_DESCRIPTION, res.getString( "CSETSitesView.CloseSite" ) );
            putValue( SMALL_ICON, new ImageIcon( CSETSitesView.class.getResource( res.getString( "CSETSitesView.CloseSite.SMALL_ICON" ) ) ) );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // Only a selected CSETSite can be closed; with a rule or rule set selected, nothing
            // happens.
            Object selected = getTree().getSelection();
            if ( selected instanceof CSETSite )
            {
                CSETSite site = (CSETSite) selected;
                // If close returns false, the site stays in the list and nothing is saved.
                if ( site.close() )
                {
                    sites.remove( site );
                    getTree().updateTable();
                    storeSites();
                }
            }
        }
    }

    /**
     * @return Site for constraint sets that belong to the application
     */
    public CSETSite getSMCSite()
    {
        // This returns the first site in list order that reports isSMCSite, or null when there is
        // none.
        for ( CSETSite site : sites )
        {
            if ( site.isSMCSite() )
            {
                return site;
            }
        }
        return null;
    }

    /**
     * @return Return all sites that are shown in the view
     */
    public Collection<CSETSite> getSites()
    {
        // The live vector is returned, so callers see later additions and removals, and any change
        // they make alters what the view shows and stores.
        return sites;
    }

    /**
     * Store current rule sets to preferences
     */
    public void storeSites()
    {
        // The 30 characters per site are only an initial capacity, and the builder grows as
        // needed.
        StringBuilder sitesString = new StringBuilder( sites.size() * 30 );
        for ( CSETSite site : sites )
        {
            // SMC sites are left out of the stored list, and every stored path is followed by the
            // separator. Example: folders /a and /b give /a|/b|.
            if ( !site.isSMCSite() )
            {
                sitesString.append( site.getFolder().getAbsolutePath() );
                sitesString.append( SITE_SEPARATOR );
            }
        }

        // With no folder sites the empty string is saved, which on the next load keeps the default
        // folder from being added.
        prefs.put( SITES_KEY, sitesString.toString() );
    }

    /**
     * @see com.renlerex.saf.core.PluginStateListener#update(com.renlerex.saf.core.PluginStateChangedEvent)
     */
    @Override
    public void update( PluginStateChangedEvent event )
    {
        // Model events count only when the CSET plugin raised them. Revert, create and delete
        // change which constraint sets the sites hold, so every site is refreshed.
        if ( ( event instanceof ModelHandlingPluginStateChangedEvent )
            && ( event.getPlugin() == CSETHandlingPlugin.getInstance() ) )
        {
            ModelHandlingPluginStateChangedEvent<?> mhpsce = (ModelHandlingPluginStateChangedEvent<?>) event;
            ModelHandlingPluginStateEventTypes type = mhpsce.getType();
            if ( type == ModelHandlingPluginStateEventTypes.MODEL_REVERTED
                || type == ModelHandlingPluginStateEventTypes.MODEL_CREATED
                || type == ModelHandlingPluginStateEventTypes.MODEL_DELETED )
            {
                update();
            }
        }
        else if ( event instanceof CSETHandlingPluginStateChangedEvent )
        {
            CSETHandlingPluginStateChangedEvent chpse = (CSETHandlingPluginStateChangedEvent) event;
            // Of the CSET events, only a change of the current constraint set refreshes the sites.
            if ( chpse.getType() == CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED )
            {
                update();
            }
        }
    }

    /**
     * Updates all sites and refreshes the tree
     */
    public void update()
    {
        // Each site updates itself first, so the table drawn afterwards shows the new content.
        for ( CSETSite site : sites )
        {
            site.update();
        }

        getTree().updateTable();
    }

    /**
     * Finds possible file folder of given constraint set. Not all constraint sets have been saved yet.
     * 
     * @return Folder of provided constraint set. Null if constraint set has not been saved (or loaded).
     */
    public File getFolder( ConstraintModel model )
    {
        for ( CSETSite site : sites )
        {
            // The first site in list order whose constraint sets contain the model wins, and the
            // lookup relies on the model's equals.
            if ( site.getConstraintSets().contains( model ) )
            {
                return site.getFolder();
            }
        }
        // No saved constraint set yet
        return null;
    }

    /**
     * @see com.renlerex.csm.plugins.csethandlingplugin.views.RuleOrRuleSetSelectionInterface#selectAndScrollTo(com.renlerex.sae.greenox.ConstraintControlInterface)
     */
    @Override
    public void selectAndScrollTo( ConstraintControlInterface ruleOrRuleSet )
    {
        // CSETSearchView.select reaches this method when a result node's user object is this view.
        tree.selectAndScrollToUserObject( ruleOrRuleSet );
    }

}

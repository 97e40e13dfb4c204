/*
 * Shows rule and rule set search results as a tree table inside a panel that switches between
 * three cards: a placeholder with the search action, a "no results" text, and the result tree.
 * setResults stores a filter and updateRuleSets runs it, replacing the tree root only when the
 * result set differs from the last one, then picks the card from the outcome. The tree is four
 * levels deep: RootNode, one LocationNode per SearchResult whose user object is the source view,
 * one ListNode per non-empty category, then one leaf per rule or rule set. Selecting a rule or
 * rule set fires a plugin event, double-clicking asks the owning view to select and scroll to it,
 * and dragging wraps the row's value in a transferable; findRootParent finds the owning view for
 * the first two.
 */
package com.renlerex.csm.ui;

import com.renlerex.csm.CSM;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.actions.ObjectTransferableWrapper;
import com.renlerex.csm.plugins.csethandlingplugin.actions.ObjectTransferableWrapperStateEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETTreeModel;
import com.renlerex.csm.plugins.csethandlingplugin.ui.HelpColumnSupport;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSearchView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.plugins.csethandlingplugin.views.RuleOrRuleSetSelectionInterface;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.renlerex.construction.ui.ItemTreeCellRenderer;
import com.renlerex.sae.ui.IObjectTreeTable;
import com.renlerex.sae.ui.IObjectTreeTableLeafNode;
import com.renlerex.sae.ui.IObjectTreeTableModel;
import com.renlerex.sae.ui.IObjectTreeTableNode;
import com.renlerex.sae.ui.ParameterChangedEvent;
import com.renlerex.sae.ui.ParameterChangedListener;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.ViewPanel;
import com.renlerex.saf.core.ui.ActionLabel;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

public final class ResultsPanel
  extends ViewPanel
  implements ParameterChangedListener
{
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Empty display for default setting of the panel.
   */
  private static final String EMPTY_CARD = "EMPTY_CARD_WITH_TEXT";
  
  /**
   * Card displaying the "No results found" string to user.
   */
  private static final String NO_RESULTS_CARD = "NO_RESULTS";
  
  /**
   * Card displaying search results.
   */
  private static final String SEARCH_CARD = "SEARCH";
  
  /**
   * Tree model used internally.
   */
  private final CSETTreeModel treeModel;
  
  /**
   * Stays null until setResults is called; while it is null, updateRuleSets runs no search and the
   * placeholder card is shown.
   */
  private RulesetSearchFilter filter;
  
  /**
   * Results from the previous search; the tree is rebuilt only when they change.
   */
  private HashSet<SearchResult> previousResults = new HashSet<SearchResult>();
  
  public ResultsPanel(CSETSearchView view)
  {
    super(view);
    // The tree starts with an empty root so it can be built and added as a card before any search
    // has run.
    List<SearchResult> list = Collections.emptyList();
    RootNode rootOfRules = new RootNode(list);
    treeModel = new CSETTreeModel(rootOfRules, false);
    final DragSourceTreeTable tree = new DragSourceTreeTable(treeModel);
    final HelpColumnSupport helpColumnSupport = new HelpColumnSupport();
    tree.setDefaultRenderer(URL.class, helpColumnSupport);
    tree.addMouseListener(helpColumnSupport);
    TableColumnModel columnModel = tree.getColumnModel();
    columnModel.getColumn(0).setPreferredWidth(400);
    columnModel.getColumn(1).setPreferredWidth(70);
    columnModel.getColumn(2).setPreferredWidth(40);
    ItemTreeCellRenderer renderer = new ItemTreeCellRenderer();
    // Each call passes a view's icon together with that view's class, so all three view types are
    // registered with one renderer.
    renderer.setAllIcons(CSETLibraryView.getInstance().getIcon(), CSETLibraryView.getInstance().getClass());
    renderer.setAllIcons(CSETSitesView.getInstance().getIcon(), CSETSitesView.getInstance().getClass());
    renderer.setAllIcons(CSETEditingView.getInstance().getIcon(), CSETEditingView.getInstance().getClass());
    tree.setTreeCellRenderer(renderer);
    CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();
    // Binds the search action to the tree, active only while the tree has focus.
    Ui.mapAction(tree, plugin.getSearchRSMAction(), JComponent.WHEN_FOCUSED);
    tree.addMouseListener(new ClickMouseListener(tree));
    tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        // getSelectedRow returns -1 when nothing is selected, so a cleared selection fires no
        // event.
        int row = tree.getSelectedRow();
        if (row >= 0)
        {
          // Column 0 holds the node itself, which is why its value can be cast to
          // IObjectTreeTableNode.
          IObjectTreeTableNode node = (IObjectTreeTableNode)tree.getValueAt(row, 0);
          Object userObject = node.getUserObject();
          if (node != null
              && (userObject instanceof Constraint  || userObject instanceof ConstraintModel))
          {
            // The location node found here carries, as its user object, the view the result came
            // from; its tree and the selected object become the event's source and payload.
            TreeTableNode parent = findRootParent(node);
            RuleOrRuleSetSelectionInterface view = (RuleOrRuleSetSelectionInterface) parent.getUserObject();
            CSETHandlingTree csetHandlingTree = view.getTree();
            
            CSETHandlingPlugin csetHandlingPlugin = CSETHandlingPlugin.getInstance();
            CSETHandlingPluginStateChangedEvent event = new CSETHandlingPluginStateChangedEvent(
                csetHandlingTree, csetHandlingPlugin, userObject, CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED);
            CSETHandlingPlugin.getInstance().firePlugInStateChangedEvent(event);
          }
        }
      }
    });
    // Adding views:
    JPanel panel = new JPanel(new BorderLayout());
    // The placeholder card holds only the search action label, placed at the top.
    panel.add(ActionLabel.createActionLabelPanel(plugin.getSearchRSMAction()), BorderLayout.NORTH);
    addCard(panel, EMPTY_CARD);
    addCard(createNoResultsCard(), NO_RESULTS_CARD);
    addCard(Ui.createScrollPane(tree), SEARCH_CARD);
  }
  
  /**
   * Creates a "No results found" text card.
   *
   * @return The "No results found" card.
   */
  private JScrollPane createNoResultsCard()
  {
    final CSETHandlingPlugin csetHandlingPlugin = CSETHandlingPlugin.getInstance();
    String text = csetHandlingPlugin.getString("ResultsPanel.No_Results");
    final JTextPane textPane = new JTextPane();
    textPane.setEditable(false);
    textPane.setBackground(getBackground());
    textPane.setText(text);
    final JScrollPane scrollPane = new JScrollPane(textPane);
    scrollPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    scrollPane.setOpaque(false);
    return scrollPane;
  }
  
  /**
   * Each child item is a SearchResult, and create wraps it in a LocationNode.
   */
  public final class RootNode
    extends IObjectTreeTableNode
  {
    
    private final List<SearchResult> results;
    
    public RootNode(List<SearchResult> results)
    {
      super("Root");
      this.results = results;
    }
    
    @Override
    protected IObjectTreeTableNode create(Object item)
    {
      return new LocationNode((SearchResult)item);
    }
    
    @Override
    protected Collection getChildren()
    {
      // Returns a fresh list built from the results, so each SearchResult becomes one child.
      return new ArrayList(results);
    }
  }
  
  /**
   * Groups one search result under its source view, whose name is used as the row's label.
   */
  private final class LocationNode
    extends IObjectTreeTableNode
  {
    
    private final SearchResult result;
    
    public LocationNode(SearchResult result)
    {
      super(result.getView());
      this.result = result;
    }
    
    @Override
    protected IObjectTreeTableNode create(Object item)
    {
      // The class marker decides which list the child shows: Constraint.class maps to the rules
      // and any other marker to the rule sets.
      return new ListNode((Class)item, (item == Constraint.class) ? result.getRules() : result.getRulesets());
    }
    
    @Override
    protected Collection getChildren()
    {
      // Adds rule sets before rules, and only categories that are not empty; for example, a result
      // with two rule sets and no rules yields one child, ConstraintModel.class, listing those two
      // rule sets.
      ArrayList<Class<?>> classes = new ArrayList<Class<?>>(2);
      if (!result.getRulesets().isEmpty())
      {
        classes.add(ConstraintModel.class);
      }
      if (!result.getRules().isEmpty())
      {
        classes.add(Constraint.class);
      }
      return classes;
    }
    
    @Override
    public String toString()
    {
      return result.getView().getName();
    }
  }
  
  /**
   * The user object is the class marker that sets the row label, and the children are the matching
   * rules or rule sets.
   */
  private final class ListNode
    extends IObjectTreeTableNode
  {
    
    private final ArrayList<?> list;
    
    public ListNode(Class<?> clazz, ArrayList<?> list)
    {
      super(clazz);
      this.list = list;
    }
    
    @Override
    protected IObjectTreeTableNode create(Object item)
    {
      return new IObjectTreeTableLeafNode(item);
    }
    
    /**
     * Every element must be an Entity, or the cast in the loop throws; deleted entries are removed
     * in place from the list this node was given, so they also disappear from that list for later
     * calls.
     */
    @Override
    protected Collection getChildren()
    {
      // Remove deleted rule sets and rules from results.
      final Iterator<?> iterator = list.iterator();
      while (iterator.hasNext())
      {
        final Entity e = (Entity)iterator.next();
        if (e.isDeleted())
        {
          iterator.remove();
        }
      }
      return list;
    }
    
    @Override
    public String toString()
    {
      // The label's resource key is chosen by whether this node lists rules or rule sets.
      return CSM.getResources().getString(
        (getUserObject() == Constraint.class) ? "ResultsPanel.Rule" : "ResultsPanel.Ruleset");
    }
  }
  
  /**
   * ClickMouseListener listens to any mouse clicks on nodes inside the tree.
   * <p>
   * If a rule set or rule is double-clicked, the selected item is selected and scrolled to in
   * the tree view it belongs to.
   */
  private final class ClickMouseListener
    extends MouseAdapter
  {
    
    private final IObjectTreeTable tree;
    
    public ClickMouseListener(IObjectTreeTable tree)
    {
      this.tree = tree;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
      // Only double clicks act; single clicks go through the tree's selection listener instead.
      if (e.getClickCount() == 2)
      {
        final int row = tree.rowAtPoint(e.getPoint());
        // rowAtPoint returns -1 when the click lands below the last row.
        if (row < 0)
        {
          return;
        }
        IObjectTreeTableNode node = (IObjectTreeTableNode)tree.getValueAt(row, 0);
        // Only rules and rule sets implement ConstraintControlInterface here; location and
        // category rows are ignored.
        if (node != null && node.getUserObject() instanceof ConstraintControlInterface)
        {
          TreeTableNode parent = findRootParent(node);
          RuleOrRuleSetSelectionInterface view = (RuleOrRuleSetSelectionInterface) parent.getUserObject();
          view.selectAndScrollTo((ConstraintControlInterface)node.getUserObject());
        }
      }
    }
  }
  
  /**
   * A tree table that also acts as its own drag source, wrapping the value in the row under the
   * drag origin as the transferred object.
   */
  private static class DragSourceTreeTable extends IObjectTreeTable implements DragSourceListener, DragGestureListener
  {

    private static final long serialVersionUID = 1L;
    DragSource dragSource = null;
    
    private boolean isModifiable = false;

    public DragSourceTreeTable(IObjectTreeTableModel treeModel)
    {
      super(treeModel);
      this.dragSource = new DragSource();
      // Registers this table as both the gesture component and the gesture listener, for copy or
      // move actions.
      dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge)
    {
      if ( this != null )
      {
        // Ignore gestures that do not start on a row
        int startRow = rowAtPoint(dge.getDragOrigin());
        // A drag that starts outside any row gives a null selection and is dropped without
        // starting a drag.
        Object selection = (startRow >= 0) ? getValueAt(startRow, 0) : null;
        if (selection == null)
        {
          return;
        }
        // The wrapper's state is picked from isModifiable, which returns the isModifiable field.
        final ObjectTransferableWrapperStateEnumeration wrapperStatus = isModifiable()
            ? ObjectTransferableWrapperStateEnumeration.CUT_AND_PASTED_ONCE_OR_COPIED
            : ObjectTransferableWrapperStateEnumeration.CUT_BUT_NOT_PASTED;
        final Transferable transferable = new ObjectTransferableWrapper(selection, wrapperStatus);
        dragSource.startDrag(dge, null, transferable, this);
      }
    }
    
    /**
     * @return <code>true</code> if nodes inside this tree can be modified, i.e. there is
     * nodes inside that can be edited, otherwise <code>false</code>
     */
    public boolean isModifiable()
    {
      return isModifiable;
    }
    
    /**
     * All five drag source callbacks are empty, so nothing happens while a drag is in progress or
     * when it ends.
     */
    @Override
    public void dragEnter(DragSourceDragEvent dsde)
    {
      // Left blank
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde)
    {
      // Left blank
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde)
    {
      // Left blank
    }

    @Override
    public void dragExit(DragSourceEvent dse)
    {
      // Left blank
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde)
    {
      // Left blank
    }

  }
  
  /**
   * Walks up until it reaches the node whose parent is the root, that is the location node; for a
   * leaf the steps are leaf, list node, location node, which is returned because its parent, the
   * root, has no parent. The node passed in must lie below the root, since the root itself has no
   * parent to inspect.
   */
  private TreeTableNode findRootParent(TreeTableNode node)
  {
    TreeTableNode parent = node.getParent();
    if ( parent != null && parent.getParent() == null )
    {
      return node;
    } else
    {
      return findRootParent(parent);
    }
  }
  
  /**
   * Stores the filter and runs a search right away, so the tree and card reflect it at once.
   */
  public void setResults( RulesetSearchFilter filter )
  {
    this.filter = filter;
    updateRuleSets();
  }
  
  /**
   * A null list means no search has run, so the placeholder is shown; an empty list means the
   * search found nothing.
   */
  private void selectCorrectCard(ArrayList<SearchResult> results)
  {
    final String card;
    if (results == null)
    {
      card = EMPTY_CARD;
    }
    else
    {
      card = results.isEmpty() ? NO_RESULTS_CARD : SEARCH_CARD;
    }
    showCard(card);
  }
  
  /**
   * Updates rule sets list automatically.
   */
  public void updateRuleSets()
  {
    RootNode rootOfRules;
    // Remains null when no filter has been set, which selectCorrectCard turns into the placeholder
    // card.
    ArrayList<SearchResult> results = null;
    if ( filter != null )
    {
      results = filter.search();
      rootOfRules = null;
      // The comparison is set equality, so the same results in another order or with duplicates
      // leave the current root in place and only the card is chosen again.
      if (!previousResults.equals(new HashSet<SearchResult>(results)))
      {
        rootOfRules = new RootNode(results);
        treeModel.setRoot(rootOfRules);
        // Stores the new results for the next comparison, with duplicates collapsed.
        previousResults.clear();
        previousResults.addAll(results);
      }
    }
    selectCorrectCard(results);
  }

  @Override
  public void parameterChanged(ParameterChangedEvent e)
  {
    updateRuleSets();
  }

}

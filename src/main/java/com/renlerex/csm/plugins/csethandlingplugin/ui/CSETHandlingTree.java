/*
 * A Swing tree-table that shows constraint sets (CSETs) and constraints in one of four modes fixed
 * at construction: sites, editing, library or selection. The root node class picked for the mode
 * supplies the top level: sites from CSETSitesView, the plugin's current model, or the loaded
 * libraries. Every node lists its children through getChildren and wraps each one through create,
 * and updateTable rebuilds the whole tree from these by applying the accept-all filter at the
 * root. Outside selection mode the tree wires the plugin's actions to keys and a popup menu,
 * starts drags and publishes selection changes. In editing mode it also accepts drops, either
 * pasting or moving the dropped constraint under the row it lands on. Plugin events decide when
 * the tree is rebuilt, cleared or repainted.
 */
package com.renlerex.csm.plugins.csethandlingplugin.ui;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.CSETSite;
import com.renlerex.csm.plugins.csethandlingplugin.actions.ObjectTransferableWrapper;
import com.renlerex.csm.plugins.csethandlingplugin.actions.ObjectTransferableWrapperStateEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.plugins.csmmodelfactoryplugin.CSMModelFactoryPlugin;
import com.renlerex.csm.plugins.loadlibplugin.Library;
import com.renlerex.csm.plugins.loadlibplugin.LoadConstraintLibrariesPlugin;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.KeepsGate;
import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.redox.EntityFilterInterface;
import com.renlerex.sae.redox.Hyperlink;
import com.renlerex.sae.redox.HyperlinkFilter;
import com.renlerex.sae.redox.Item;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.renlerex.construction.SModel;
import com.renlerex.sae.renlerex.construction.ui.ItemTreeCellRenderer;
import com.renlerex.sae.ui.IObjectTreeTable;
import com.renlerex.sae.ui.IObjectTreeTableModel;
import com.renlerex.sae.ui.IObjectTreeTableNode;
import com.renlerex.sae.ui.IconHeaderRenderer;
import com.renlerex.saf.core.PlugInInterface;
import com.renlerex.saf.core.PluginReactiveComponent;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.saf.core.ui.PopupMenuListener;
import com.renlerex.saf.plugins.hyperlinkplugin.HyperlinkPlugin;
import com.renlerex.saf.plugins.hyperlinkplugin.ui.AbstractHyperlinkMenu;
import com.renlerex.saf.plugins.hyperlinkplugin.ui.HyperlinkCellRenderer;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryStateChangedEvent;
import com.renlerex.saf.plugins.modelfactory.ModelFactoryStateEventTypes;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateChangedEvent;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPluginStateEventTypes;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.SortedSet;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * The tree is its own drop-target, drag-source and drag-gesture listener, so all drag-and-drop
 * callbacks are methods of this class, and several of them are empty.
 */
public class CSETHandlingTree extends IObjectTreeTable implements PluginReactiveComponent, DropTargetListener,
	DragSourceListener, DragGestureListener
{
	private static final long serialVersionUID = 1;

	/**
	 * Mode constants used by the constructor; any other value makes it throw
	 * IllegalArgumentException.
	 */
	public static final int SITES_MODE = 0;
	public static final int EDITING_MODE = 1;
	public static final int LIBRARY_MODE = 2;
	public static final int SELECTION_MODE = 3;

	/**
	 * Fixed at construction; it decides the root node and whether the listeners, key bindings,
	 * popup, drag source and hyperlink column are installed.
	 */
	private final int mode;
	private CSETHandlingPlugin plugin = null;
	private JPopupMenu popup = new JPopupMenu();
	/**
	 * True only in EDITING_MODE. It gates the drop target, clearTree, the nested-CSET popup entry,
	 * acceptance of drops and the reaction to MODEL_SET events.
	 */
	private boolean isModifiable = false;
	/**
	 * Stays null in SELECTION_MODE; dragGestureRecognized uses it, and that callback is only
	 * registered when this has been created.
	 */
	DragSource dragSource = null;
	private final CSETTreeModel model;
	/**
	 * Cached reflective handle, looked up lazily on the first call to getTransferable and reused
	 * afterwards.
	 */
	private Method getTransferableMethod;

	public boolean isModifiable()
	{
		return isModifiable;
	}

	public CSETHandlingTree(CSETHandlingPlugin plugin, int mode)
	{
		this.plugin = plugin;
		this.mode = mode;

		switch (mode) {
		case SITES_MODE:
			model = new CSETTreeModel(new SitesRootNode(), true);
			break;
		case EDITING_MODE:
		case SELECTION_MODE:
			model = new CSETTreeModel(new EditingRootNode(), true);
			// Selection mode shares the editing root, so it shows the same current model but stays
			// read-only and gets no drop target.
			isModifiable = mode == EDITING_MODE;
			if (isModifiable()) {
				setDropTarget(new DropTarget(this, this));
			}
			break;
		case LIBRARY_MODE:
			model = new CSETTreeModel(new LibraryRootNode(), false);
			break;
		default:
			throw new IllegalArgumentException("Wrong mode: " + mode);
		}

		// Single selection, so getSelectedNode and the actions only ever see one row.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// A selection-mode tree never fires SELECTED_CSET_OR_CONSTRAINT_CHANGED, so using it does
		// not change the plugin's current selection.
		if (mode != CSETHandlingTree.SELECTION_MODE) {
			getTreeSelectionModel().addTreeSelectionListener(new SelectedNodeListener());
		}

		// The column lookups below read columns created from this model, so the model must be set
		// before they run.
		setTreeTableModel(model);

		getColumnModel().getColumn(CSETTreeModel.NAME_COLUMN).setPreferredWidth(400);
		getColumnModel().getColumn(CSETTreeModel.SUPPORT_TAG_COLUMN).setPreferredWidth(70);
		getColumnModel().getColumn(CSETTreeModel.HELP_COLUMN).setPreferredWidth(40);
		setRootVisible(false);
		setShowsRootHandles(true);
		setObjectTreeCellRenderer(new ItemTreeCellRenderer());

		// One instance serves as both the renderer for URL-typed cells and a mouse listener on the
		// table.
		HelpColumnSupport helpColumnSupport = new HelpColumnSupport();
		setDefaultRenderer(URL.class, helpColumnSupport);
		addMouseListener(helpColumnSupport);

		if (mode != CSETHandlingTree.SELECTION_MODE) {
			getSelectionModel().addListSelectionListener(this);

			// Each action's accelerator key is bound to a name, and the name to the same plugin
			// action, so the shortcuts fire those actions while this table has focus.
			InputMap im = getInputMap();
			im.put((KeyStroke)plugin.getCutAction().getValue(Action.ACCELERATOR_KEY), "cut");
			im.put((KeyStroke)plugin.getCopyAction().getValue(Action.ACCELERATOR_KEY), "copy");
			im.put((KeyStroke)plugin.getPasteAction().getValue(Action.ACCELERATOR_KEY), "paste");
			im.put((KeyStroke)plugin.getDeleteItemAction().getValue(Action.ACCELERATOR_KEY), "delete");
			im.put((KeyStroke)plugin.getCreateNestedCSETAction().getValue(Action.ACCELERATOR_KEY), "new");
			im.put((KeyStroke)plugin.getMoveUpInTreeAction().getValue(Action.ACCELERATOR_KEY), "move up");
			im.put((KeyStroke)plugin.getMoveDownInTreeAction().getValue(Action.ACCELERATOR_KEY), "move down");
			im.put((KeyStroke)plugin.getSearchRSMAction().getValue(Action.ACCELERATOR_KEY), "search rsm");

			getActionMap().put("cut", plugin.getCutAction());
			getActionMap().put("copy", plugin.getCopyAction());
			getActionMap().put("paste", plugin.getPasteAction());
			getActionMap().put("delete", plugin.getDeleteItemAction());
			getActionMap().put("new", plugin.getCreateNestedCSETAction());
			getActionMap().put("move up", plugin.getMoveUpInTreeAction());
			getActionMap().put("move down", plugin.getMoveDownInTreeAction());
			getActionMap().put("search rsm", plugin.getSearchRSMAction());

			// The popup is built once per tree; CsetMouseListener shows it and records this tree
			// as the plugin's selected tree on click.
			addMouseListener(new CsetMouseListener());
			createPopupMenu();

			dragSource = new DragSource();
			// Copy and move gestures on this table call dragGestureRecognized, which starts the
			// drag with dragSource.
			dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		}

		// Only editing and sites trees show the hyperlink column. Setting both the minimum and
		// maximum width to 20 pins it at 20 pixels.
		if (mode == EDITING_MODE || mode == SITES_MODE) {
			setTableHeader(new HyperlinkTableHeaderRenderer(this));
			setDefaultRenderer(Hyperlink.class, new HyperlinkCellRenderer());
			getColumnModel().getColumn(CSETTreeModel.HYPERLINK_COLUMN).setMaxWidth(20);
			getColumnModel().getColumn(CSETTreeModel.HYPERLINK_COLUMN).setMinWidth(20);
		}
	}

	/**
	 * Collects constraints and constraint sets from the whole tree into the given collections;
	 * passing null for either skips that kind, and an absent root leaves both untouched.
	 */
	public void getRulesetAndRules(Collection<ConstraintModel> rulesets, Collection<Constraint> rules)
	{
		IObjectTreeTableNode root = getRoot();
		if (root != null) {
			if (rules != null) {
				getUserObjects(root, rules, true, Constraint.class);
			}
			if (rulesets != null) {
				getUserObjects(root, rulesets, false, ConstraintModel.class);
			}
		}
	}

	/**
	 * Entries are added in a fixed order. The nested-CSET entry appears only in the editing tree,
	 * and the hyperlink submenu only in the editing or sites tree. The field itself is returned.
	 */
	private JPopupMenu createPopupMenu()
	{
		popup.setInvoker(this);

		if (isModifiable()) {
			popup.add(plugin.getCreateNestedCSETAction());
			popup.addSeparator();
		}
		popup.add(plugin.getCopyAction());
		popup.add(plugin.getPasteAction());
		popup.add(plugin.getCutAction());
		popup.add(plugin.getDeleteItemAction());
		popup.addSeparator();
		popup.add(plugin.getMoveUpInTreeAction());
		popup.add(plugin.getMoveDownInTreeAction());
		popup.addSeparator();
		popup.add(plugin.getSearchRSMAction());
		if (isModifiable || mode == SITES_MODE) {
			popup.addSeparator();
			popup.add(new EditingViewHyperlinkMenu());
		}

		return popup;
	}

	/**
	 * Rebuilds and then expands row 0. The root is hidden, so row 0 is the first top-level node,
	 * for example the current model in editing mode.
	 */
	public void reload()
	{
		updateTable();
		expandRow(0);
	}

	/**
	 * Returns the user object of the removed node, or null when nothing is selected. For a
	 * constraint node, removeRelatedNodes first deletes its gate-kept descendants and its own
	 * entity, then node.delete calls delete on the entity when it is an Entity and rebuilds the
	 * table.
	 */
	public Object removeCurrentNode()
	{
		AbstractNode node = getSelectedNode();
		Object userObject = node != null ? node.getUserObject() : null;
		if (node != null) {
			if (node instanceof ConstraintControlInterfaceNode) {
				removeRelatedNodes((Entity)node.getUserObject());
			}
			node.delete();
		}
		return userObject;
	}

	/**
	 * Depth first: each KeepsGate relative's own relatives are handled before it. For A keeping B
	 * and B keeping C, C is deleted before B, and B before A.
	 */
	private void removeRelatedNodes(Entity entity)
	{
		SortedSet<Entity> subRules = entity.getRelated(KeepsGate.class);
		for (Entity rule : subRules) {
			removeRelatedNodes(rule);
			rule.delete();
		}
		entity.delete();
	}

	/**
	 * Asks the parent node to swap the selected node with its neighbour, then reselects it by
	 * comparing user objects, so the selection follows the entity to its new row. A selected
	 * top-level node whose parent is not an AbstractNode is left alone.
	 */
	public void move(boolean up)
	{
		AbstractNode currentNode = getSelectedNode();
		if (currentNode != null) {
			TreeTableNode node = currentNode.getParent();
			if (node instanceof AbstractNode) {
				AbstractNode parentNode = (AbstractNode)node;
				if (parentNode != null) {
					parentNode.move(currentNode, up);
					setSelectedNode(currentNode);
				}
			}
		}
	}

	/**
	 * The selected row must hold a ConstraintControlInterfaceNode, or the cast throws. During a
	 * drop that row is the one acceptableDrop selected under the pointer. With no selection
	 * nothing happens.
	 */
	public void moveNodeUnderSelected(ConstraintControlInterface node)
	{
		ConstraintControlInterfaceNode parentNode = (ConstraintControlInterfaceNode)getSelectedNode();

		if (parentNode != null) {
			parentNode.move(node);
		}
	}

	/**
	 * Only the editing tree is cleared; in other modes this does nothing.
	 */
	public void clearTree()
	{
		if (isModifiable) {
			((CSETTreeModel)getTreeTableModel()).clear();
		}
	}

	public PlugInInterface getPlugin()
	{
		return plugin;
	}

	/**
	 * The selected row must be a constraint node. The result is the selected CSET itself, or the
	 * CSET that owns the selected constraint.
	 */
	public ConstraintModel getSelectedModel()
	{
		return ((ConstraintControlInterfaceNode)getSelectedNode()).getModel();
	}

	/**
	 * The name column holds the node object itself; getSelectedRow returns -1 when nothing is
	 * selected, which gives null.
	 */
	public AbstractNode getSelectedNode()
	{
		int row = getSelectedRow();
		if (row >= 0) {
			return (AbstractNode)getValueAt(row, CSETTreeModel.NAME_COLUMN);
		}
		return null;
	}

	/**
	 * Scans only the rows currently visible, so a node under a collapsed parent is not found and
	 * the selection stays as it was.
	 */
	private void setSelectedNode(AbstractNode node)
	{
		final int rowCount = getRowCount();
		final Object originalUserObject = node.getUserObject();

		for (int row = 0; row < rowCount; row++) {
			Object value = getValueAt(row, CSETTreeModel.NAME_COLUMN);
			if (value instanceof AbstractNode) {
				AbstractNode n = (AbstractNode)value;
				if (n.getUserObject() == originalUserObject) {
					getSelectionModel().setSelectionInterval(row, row);
					return;
				}
			}
		}
	}

	public void setSelected(ConstraintControlInterface constraint)
	{
		// Visits every node depth first and compares user objects by identity; each match sets the
		// selection, so the last match in that order wins.
		Enumeration<TreeNode> nodes = getRoot().depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			TreeNode node = nodes.nextElement();
			if (node instanceof AbstractMutableTreeTableNode) {
				AbstractMutableTreeTableNode abstractNode = (AbstractMutableTreeTableNode)node;
				if (abstractNode.getUserObject() == constraint) {
					TreeTableNode[] path = ((IObjectTreeTableModel)getTreeTableModel()).getPathToRoot(abstractNode);

					int row = getRowForPath(new TreePath(path));
					getSelectionModel().setSelectionInterval(row, row);
				}
			}
		}
	}

	public void updateTable()
	{
		// Applying the accept-all filter at the root with the model re-reads children through each
		// node's getChildren, which picks up model changes.
		IObjectTreeTableNode root = (IObjectTreeTableNode)model.getRoot();

		root.applyFilter(IObjectTreeTableNode.ACCEPT_ALL_FILTER, model);
		if (mode == LIBRARY_MODE) {
			expandPath(new TreePath(new Object[] { root, root }));
		}
	}

	public Object getSelection()
	{
		IObjectTreeTableNode selectedNode = getSelectedNode();
		if (selectedNode != null) {
			return selectedNode.getUserObject();
		}
		return null;
	}

	/**
	 * Only the sites tree has CsetSiteNode rows, so this is false in the other modes.
	 */
	public boolean isSiteNodeSelected()
	{
		return getSelectedNode() instanceof CsetSiteNode;
	}

	/**
	 * Walks up from the selected node to the nearest site. For a constraint under a CSET under a
	 * site, that site is returned. The other modes have no site ancestors, so they get null.
	 */
	public CSETSite getSelectedSite()
	{
		AbstractNode node = getSelectedNode();
		if (node != null) {
			if (node.getUserObject() instanceof CSETSite) {
				return (CSETSite)node.getUserObject();
			} else {
				TreeTableNode p = node.getParent();
				while (p != null) {
					if (p.getUserObject() instanceof CSETSite) {
						return (CSETSite)p.getUserObject();
					}
					p = p.getParent();
				}
			}
		}
		return null;
	}

	/**
	 * React to CSM Base Plugin events sent by the CSetHandlingPlugin:
	 * Update the CSET tree based on the event happened and the tree mode
	 */
	@Override
	public void reactToPluginEvent(PluginStateChangedEvent event)
	{
		// The three event checks below are separate ifs, so one event can match more than one of
		// them. CSETS_LOADED rebuilds only the sites and editing trees.
		if (event instanceof CSETHandlingPluginStateChangedEvent) {
			CSETHandlingPluginStateChangedEvent csetEvent = (CSETHandlingPluginStateChangedEvent)event;
			if (csetEvent.getType() == CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED) {
				if (!(csetEvent.getSource() instanceof InfoPanel)) {
					repaint();
				} else {
					repaint();
				}
			} else if (csetEvent.getType() == CSETHandlingPluginEventEnumeration.CSETS_LOADED) {
				if (mode == SITES_MODE || mode == EDITING_MODE) {
					updateTable();
				}
			}
		}
		// Reload the tree when the model is reverted
		if (event instanceof ModelHandlingPluginStateChangedEvent &&
			event.getPlugin() instanceof CSETHandlingPlugin &&
			((ModelHandlingPluginStateChangedEvent)event).getType() ==
				ModelHandlingPluginStateEventTypes.MODEL_REVERTED) {
			// A revert reported by the CSET handling plugin rebuilds every mode, including library
			// and selection trees.
			updateTable();
		}
		// Only react to tree changes if the tree is modifiable, i.e. set model event affects
		// contents
		if (event instanceof ModelFactoryStateChangedEvent &&
			event.getPlugin() instanceof CSMModelFactoryPlugin) {
			ModelFactoryStateChangedEvent modelFactoryEvent = (ModelFactoryStateChangedEvent)event;
			if (modelFactoryEvent.getType() == ModelFactoryStateEventTypes.MODEL_SET) {
				// Only the editing tree follows MODEL_SET. A null model empties it; otherwise
				// reload re-reads the current model through EditingRootNode and expands it.
				if (isModifiable) {
					ConstraintModel modelChanged = (ConstraintModel)modelFactoryEvent.getModel();
					if (modelChanged == null) {
						clearTree();
					} else {
						reload();
					}
				}
			}
		}
		// Every event ends with a repaint, whether or not anything above matched.
		repaint();
	}

	/**
	 * Listen to Popup Menu related mouse events
	 */
	private final class CsetMouseListener extends PopupMenuListener
	{

		@Override
		public void showPopup(MouseEvent e)
		{
			// Shows the shared popup at the pointer position within this table.
			CSETHandlingTree.this.popup.show(CSETHandlingTree.this, e.getX(), e.getY());
		}

		/**
		 * On mouse click action selected tree will be updated in CSET Handling plugin
		 */
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// Any click records this tree in the plugin as its selected tree.
			CSETHandlingTree.this.plugin.setSelectedTree(CSETHandlingTree.this);
		}
	}

	/**
	 * Drops are judged in dragOver and dropActionChanged, so entering needs no handling.
	 */
	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
	}

	/**
	 * Reads the transferable through DropTargetContext's non-public getTransferable method, so one
	 * code path serves both drag-over and drop events. The Method is looked up once and cached in
	 * getTransferableMethod. Any reflection failure is printed and null is returned, and
	 * acceptableDrop then rejects the drag.
	 */
	private Transferable getTransferable(DropTargetEvent dtde)
	{
		DropTargetContext context = dtde.getDropTargetContext();
		Transferable transferable = null;
		try {
			if (getTransferableMethod == null) {
				// getDeclaredMethod is used because the method is not public, and setAccessible
				// must succeed before invoke can call it.
				getTransferableMethod = DropTargetContext.class.getDeclaredMethod("getTransferable");
				getTransferableMethod.setAccessible(true);
			}
			transferable = (Transferable)getTransferableMethod.invoke(context);
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		} catch (InvocationTargetException e) {

			e.printStackTrace();
		}
		return transferable;
	}

	private boolean isParent(IObjectTreeTableNode child, IObjectTreeTableNode parent)
	{
		// True when parent is anywhere on the path from child up to the root, including child
		// itself. Dropping CSET X onto its own constraint Y finds X on Y's path and is refused.
		TreeTableNode[] pathToRoot = model.getPathToRoot(child);
		boolean isParent = false;
		for (int i = 0; !isParent && i < pathToRoot.length; i++) {
			if (parent == pathToRoot[i]) {
				isParent = true;
			}
		}
		return isParent;
	}

	/**
	 * Returns false when nothing usable is being dragged. On an empty editing tree only a
	 * ConstraintModel is accepted. Otherwise the target must be a constraint node in a modifiable
	 * tree, the dragged object a ConstraintControlInterface, and the target neither the dragged
	 * node nor below it.
	 */
	private boolean acceptableDrop(DropTargetEvent dtde)
	{
		boolean result = false;

		Object transferObject = null;
		IObjectTreeTableNode draggedNode = null;
		try {
			Transferable transferable = getTransferable(dtde);
			// Only data in ENTITY_FLAVOR that is an IObjectTreeTableNode counts; anything else
			// leaves transferObject null, and the drag is rejected.
			Object transferData = transferable != null
				? transferable.getTransferData(ObjectTransferableWrapper.ENTITY_FLAVOR) : null;
			if (transferData instanceof IObjectTreeTableNode) {
				draggedNode = (IObjectTreeTableNode)transferData;
			}
			transferObject = draggedNode != null ? draggedNode.getUserObject() : null;

		} catch (UnsupportedFlavorException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		if (transferObject == null) {
			result = false;
		} else if (isModifiable && getRowCount() == 0) {
			result = transferObject instanceof ConstraintModel;
		} else {
			// Select the node on hover
			Point location = null;
			// Drag and drop events each carry their own location, so the event type picks which
			// getter to read.
			if (dtde instanceof DropTargetDragEvent) {
				location = ((DropTargetDragEvent)dtde).getLocation();
			} else if (dtde instanceof DropTargetDropEvent) {
				location = ((DropTargetDropEvent)dtde).getLocation();
			} else {
				throw new UnsupportedClassVersionError("Unsupported event " + dtde);
			}

			TreePath selectionPath = getPathForLocation(location.x, location.y);
			Object selected = selectionPath != null ? selectionPath.getLastPathComponent() : null;

			if (isModifiable && (selected instanceof ConstraintControlInterfaceNode)) {
				// Selecting the hovered row highlights the target during the drag and leaves it
				// selected, which the move branch of drop relies on.
				final int selectedRow = rowAtPoint(location);

				getSelectionModel().setSelectionInterval(selectedRow, selectedRow);

				// Don't allow a non-null user object along a particular path twice.
				// Only ConstraintControlInterfaces can be dropped
				if (selected != draggedNode && transferObject instanceof ConstraintControlInterface &&
					!isParent((IObjectTreeTableNode)selected, draggedNode)) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		// Runs on every pointer movement, so acceptance follows the row under the pointer.
		if (acceptableDrop(dtde)) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
		// Re-checked when the user changes the drop action, for example by pressing a modifier key
		// mid-drag.
		if (acceptableDrop(dtde)) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		} else {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{

	}

	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		if (acceptableDrop(dtde)) {
			try {
				// The row under the drop point becomes the new parent; acceptableDrop has just
				// selected that same row.
				int selectedRow = rowAtPoint(dtde.getLocation());

				// A drop event exposes its transferable publicly, so no reflection is needed here.
				Transferable tr = dtde.getTransferable();

				IObjectTreeTableNode node =
					(IObjectTreeTableNode)tr.getTransferData(ObjectTransferableWrapper.ENTITY_FLAVOR);
				if (node != null && node.getUserObject() instanceof ConstraintControlInterface) {
					ConstraintControlInterface object =
						(ConstraintControlInterface)node.getUserObject();

					AbstractNode parentNode = (AbstractNode)getValueAt(selectedRow, CSETTreeModel.NAME_COLUMN);

					if (parentNode instanceof ConstraintControlInterfaceNode) {
						// The drop is accepted before the action is read, and only when the target
						// row really holds a constraint node.
						dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

						int dropAction = dtde.getDropAction();
						// A copy action, or a move whose transferable also supports
						// ENTITY_MOVE_FLAVOR, pastes a copy. Any other action moves the object
						// under the selected row.
						if (dropAction == DnDConstants.ACTION_COPY || (dropAction == DnDConstants.ACTION_MOVE &&
							dtde.getTransferable().isDataFlavorSupported(
								ObjectTransferableWrapper.ENTITY_MOVE_FLAVOR))) {
							CSETHandlingPlugin.getInstance().getPasteAction().pasteCopied(object);
						} else {
							moveNodeUnderSelected(object);
						}
						// Runs after either branch, so a completed drop always marks the current
						// model modified.
						CSETHandlingPlugin.getInstance().setModelModified(true);

						// Listeners are told the current CSET changed, with this tree as the event
						// source.
						plugin.firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(this,
							plugin, object, CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED));
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (UnsupportedFlavorException ex) {
				ex.printStackTrace();
			}
		} else {
			// Rejecting tells the drag source that no transfer took place.
			dtde.rejectDrop();
		}
	}

	/**
	 * The drag-source feedback callbacks have nothing to do; the tree only needs this listener to
	 * start drags.
	 */
	@Override
	public void dragEnter(DragSourceDragEvent dsde)
	{

	}

	@Override
	public void dragOver(DragSourceDragEvent dsde)
	{

	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dsde)
	{

	}

	@Override
	public void dragExit(DragSourceEvent dse)
	{

	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde)
	{

	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		// A gesture outside any row gives row -1 and no selection, so no drag starts.
		int startRow = rowAtPoint(dge.getDragOrigin());
		Object selection = startRow >= 0 ? getValueAt(startRow, CSETTreeModel.NAME_COLUMN) : null;

		if (selection == null)
			return;

		// The wrapper state depends on whether the drag starts in the editing tree or in one of
		// the read-only trees.
		ObjectTransferableWrapperStateEnumeration wrapperStatus = isModifiable() ?
			ObjectTransferableWrapperStateEnumeration.CUT_AND_PASTED_ONCE_OR_COPIED :
			ObjectTransferableWrapperStateEnumeration.CUT_BUT_NOT_PASTED;
		Transferable transferable = new ObjectTransferableWrapper(selection, wrapperStatus);
		// A null cursor makes DragSource choose its default drag cursor; this tree receives the
		// drag-source callbacks.
		dragSource.startDrag(dge, null, transferable, this);
	}

	// Filter for not accepting Items which have any Keeps Gate relation
	private static final EntityFilterInterface keeperFilter = new EntityFilterInterface()
	{
		private static final long serialVersionUID = 1;

		@Override
		public boolean accept(Entity entity)
		{
			// Accepts entities whose getRelated(KeepsGate.class, false) result is empty. A CSET's
			// direct children therefore exclude entities with such relations, and those are listed
			// instead under a constraint through its KeepsGate relatives.
			return entity.getRelated(KeepsGate.class, false).isEmpty();
		}
	};

	/**
	 * Tree node for a constraint set or a constraint.
	 */
	private final class ConstraintControlInterfaceNode extends AbstractNode
	{
		private ConstraintControlInterfaceNode(ConstraintControlInterface cci)
		{
			super(cci);
		}

		@Override
		protected Comparator getComparator()
		{
			return INDEX_COMPARATOR;
		}

		@Override
		protected IObjectTreeTableNode create(Object item)
		{
			return new ConstraintControlInterfaceNode((ConstraintControlInterface)item);
		}

		@Override
		protected Object[] sortChildren(Collection children)
		{
			// After sorting, indexes are renumbered 1 to n in order; indexes 2, 2, 5 become 1, 2,
			// 3. AbstractNode.move relies on index minus one matching the child's position.
			Object[] sorted = super.sortChildren(children);
			// Update index after sorting to avoid duplicated indexes
			for (int i = 0; i < sorted.length; i++) {
				((Entity)sorted[i]).getIndex().setValue(i + 1, true);
			}
			return sorted;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Collection getChildren()
		{
			// A constraint's children are its KeepsGate relatives, a model's are its filtered
			// entities, and any other user object has none.
			ArrayList<Object> children = new ArrayList<Object>();
			if (userObject instanceof Constraint) {
				children.addAll(((Constraint)userObject).getRelated(KeepsGate.class,
					Entity.class));
			} else if (userObject instanceof ConstraintModel) {
				ConstraintModel model = (ConstraintModel)userObject;
				Enumeration<ConstraintControlInterface> childEnum =
					model.getEntities(ConstraintControlInterface.class, keeperFilter, false);
				while (childEnum.hasMoreElements()) {
					children.add(childEnum.nextElement());
				}
			}
			return children;
		}

		/**
		 * Move an object node under this object node and give it the last index under its new
		 * parent.
		 *
		 * @param csetOrConstraint the CSET or constraint to move
		 */
		private void move(ConstraintControlInterface csetOrConstraint)
		{
			ConstraintModel parentCSET = getParentCset();

			// The move is skipped when the node has no CSET, when the object is that CSET itself,
			// or when the CSET sits inside the moved object, as isChild finds by walking up.
			if (parentCSET != null && csetOrConstraint != parentCSET &&
				!isChild(csetOrConstraint, parentCSET)) {

				// Old gate relations are dropped first, so the moved entity ends up kept only by
				// the new constraint, if any.
				unrelateOldGateKeepers(csetOrConstraint);

				Entity entity = (Entity)csetOrConstraint;

				// The entity is added to the target CSET, and then its whole gate-kept subtree is
				// added too, so its descendants move with it.
				parentCSET.add(entity);
				moveGateKeptConstraints(entity.getRelated(KeepsGate.class, Entity.class), parentCSET);
				// Dropping onto a constraint makes that constraint keep the entity, so it is
				// listed beneath it; dropping onto a CSET leaves it at top level.
				if (userObject instanceof Constraint) {
					Constraint constraint = (Constraint)userObject;
					constraint.relate(KeepsGate.class, entity);
				}

				// The entity gets the CSET's entity count plus one; a count of 3 gives index 4.
				// sortChildren later renumbers the children consecutively.
				int index = parentCSET.getEntityCount(false);
				entity.getIndex().setValue(index + 1, true);

				updateTable();
			}
		}

		/**
		 * @return cset under which object is brought
		 */
		private ConstraintModel getParentCset()
		{
			// A constraint yields the CSET that owns it and a CSET yields itself; anything else
			// gives null, which makes move do nothing.
			ConstraintModel parentCSET = null;

			if (userObject instanceof Constraint) {
				Constraint constraint = (Constraint)userObject;
				parentCSET = (ConstraintModel)constraint.getModel();
			} else if (userObject instanceof ConstraintModel) {
				parentCSET = (ConstraintModel)userObject;
			}
			return parentCSET;
		}

		/**
		 * Only constraints which have KeepsGate relation to SuperConstraint are moved when drag and
		 * drop is used, remove possible other KeepsGate relation
		 *
		 * @param csetOrConstraint the CSET or constraint being moved
		 */
		private void unrelateOldGateKeepers(ConstraintControlInterface csetOrConstraint)
		{
			Item child = (Item)csetOrConstraint;
			// All existing KeepsGate relations of the moved item are collected, and they are
			// unrelated only when some exist.
			SortedSet<Item> oldParents = child.getRelated(KeepsGate.class, false);

			if (!oldParents.isEmpty()) {
				child.unrelate(KeepsGate.class, oldParents, false);
			}
		}

		/**
		 * Define objects for a gate under moved or cut object and move those to new parent
		 */
		@SuppressWarnings("unchecked")
		private void moveGateKeptConstraints(SortedSet<Entity> gateKeptConstraints, ConstraintModel newModel)
		{
			// Depth first: each gate-kept entity is added and then its own kept entities. For B
			// keeping C, moving A that keeps B adds B and then C.
			for (Entity subEntity : gateKeptConstraints) {
				newModel.add(subEntity);
				// Recursively apply moving to children of this subEntity
				moveGateKeptConstraints(subEntity.getRelated(KeepsGate.class, Entity.class),
					newModel);
			}
		}

		/**
		 * Check if a new parent of the node is any of its descendants , iterates the user objects
		 * upwards until not in Renlerex model any more (in which case the model has no parents) or to
		 * the parent.
		 *
		 * @param parent - the new model of the node test
		 * @param child - should always be ConstraintControlInterface
		 */
		private boolean isChild(ConstraintControlInterface parent,
			ConstraintControlInterface child)
		{
			// Follows the model chain from child upwards, stopping at a match, at null or at an
			// SModel. With C in B and B in A, checking A against C finds B first, then A, and
			// returns true.
			Model model = ((Entity)child).getModel();
			boolean isChild = parent == model;

			if (!isChild && model != null && !(model instanceof SModel)) {
				isChild = isChild(parent, (ConstraintControlInterface)model);
			}
			return isChild;
		}

		private ConstraintModel getModel()
		{
			// Constraints report their owning model; any other user object is cast to
			// ConstraintModel as it is.
			if (userObject instanceof Constraint) {
				return (ConstraintModel)((Constraint)userObject).getModel();
			}

			return (ConstraintModel)userObject;
		}
	}

	/**
	 * This listener is used to know when a new node is selected so that the UI can be updated.
	 */
	private final class SelectedNodeListener implements TreeSelectionListener
	{
		/**
		 * Remembers the last user object announced, so a lead-path change that keeps the same user
		 * object fires no event.
		 */
		Object previousSelection = null;

		@Override
		public void valueChanged(TreeSelectionEvent e)
		{
			if (plugin != null) {
				TreePath path = e.getNewLeadSelectionPath();
				// A cleared selection has a null path; it is announced once as a null selection.
				Object selection =
					(path != null) ? ((AbstractNode)path.getLastPathComponent()).getUserObject() : null;
				if (selection != previousSelection) {
					previousSelection = selection;
					plugin.firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(
						CSETHandlingTree.this, plugin, selection,
						CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED));
				}
			}
		}
	}

	private abstract class AbstractNode extends IObjectTreeTableNode
	{
		public AbstractNode(Object item)
		{
			super(item);
		}

		protected Entity getEntity()
		{
			// Throws ClassCastException for user objects that are not entities, such as the root
			// string, a site or a library.
			return (Entity)getUserObject();
		}

		private void delete()
		{
			// Entities are deleted from their model. Other user objects only cause a rebuild.
			if (userObject instanceof Entity) {
				Entity entity = (Entity)userObject;
				entity.delete();
			}
			updateTable();
		}

		/**
		 * Move the selected CSET, Constraint up or down in order inside the model
		 *
		 * @param node The node to move.
		 * @param up If the movement should be upwards.
		 */
		public void move(AbstractNode node, boolean up)
		{
			Entity selectedEntity = (Entity)node.getUserObject();
			// Indexes are 1-based and are converted to positions in children. A node with index 3
			// moving up has position 2 and target 1; the sibling at position 1 gets index 3 and
			// the moved node gets index 2.
			int selectedIndex = selectedEntity.getIndex().getIntValue() - 1;

			// Swap the object in selection with the previous / next object
			int newIndex = up ? selectedIndex - 1 : selectedIndex + 1;
			// At the first or last position the move is outside the list, and nothing changes.
			boolean legalMove = newIndex >= 0 && newIndex < children.size();
			if (legalMove) {
				Entity changed = (Entity)((AbstractNode)children.get(newIndex)).getUserObject();
				changed.getIndex().setValue(selectedIndex + 1, true);
				selectedEntity.getIndex().setValue(newIndex + 1, true);
				// Rebuilding re-sorts the siblings by their new indexes.
				updateTable();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private final class CsetSiteNode extends AbstractNode
	{
		private CsetSiteNode(CSETSite site)
		{
			super(site);
		}

		@Override
		protected IObjectTreeTableNode create(Object item)
		{
			// A site's children are its constraint sets, each wrapped as a constraint node.
			return new ConstraintControlInterfaceNode((ConstraintModel)item);
		}

		@Override
		protected Collection getChildren()
		{
			return ((CSETSite)userObject).getConstraintSets();
		}
	}

	@SuppressWarnings("unchecked")
	private final class SitesRootNode extends AbstractNode
	{
		private SitesRootNode()
		{
			// The placeholder user object is a plain string, so this node is no entity; the root
			// is hidden anyway.
			super("root");
		}

		@Override
		protected IObjectTreeTableNode create(Object item)
		{
			return new CsetSiteNode((CSETSite)item);
		}

		@Override
		protected Collection getChildren()
		{
			// Sites are read from the CSETSitesView singleton on every rebuild.
			return CSETSitesView.getInstance().getSites();
		}
	}

	@SuppressWarnings("unchecked")
	private final class EditingRootNode extends AbstractNode
	{
		private EditingRootNode()
		{
			super("root");
		}

		@Override
		protected IObjectTreeTableNode create(Object item)
		{
			return new ConstraintControlInterfaceNode((ConstraintModel)item);
		}

		@Override
		protected Collection getChildren()
		{
			// The editing root holds either nothing or exactly one child, the plugin's current
			// model.
			Collection children = Collections.EMPTY_LIST;
			ConstraintModel model = CSETHandlingPlugin.getInstance().getCurrentModel();
			if (model != null) {
				children = new ArrayList<ConstraintModel>(1);
				children.add(model);
			}
			return children;
		}
	}

	@SuppressWarnings("unchecked")
	private final class LibraryRootNode extends AbstractNode
	{
		private LibraryRootNode()
		{
			super("libroot");
		}

		@Override
		protected IObjectTreeTableNode create(Object item)
		{
			return new LibraryNode((Library)item);
		}

		@Override
		protected Collection getChildren()
		{
			// Libraries are read from the library-loading plugin on every rebuild.
			return LoadConstraintLibrariesPlugin.getInstance().getLibraries();
		}
	}

	@SuppressWarnings("unchecked")
	private final class LibraryNode extends AbstractNode
	{
		private LibraryNode(Library library)
		{
			super(library);
		}

		@Override
		protected IObjectTreeTableNode create(Object item)
		{
			return new ConstraintControlInterfaceNode((ConstraintControlInterface)item);
		}

		@Override
		protected Collection getChildren()
		{
			// A library's children are its constraints, wrapped as constraint nodes.
			return ((Library)getUserObject()).getConstraints();
		}
	}

	private final class EditingViewHyperlinkMenu extends AbstractHyperlinkMenu
	{
		private static final long serialVersionUID = 1L;

		private EditingViewHyperlinkMenu()
		{
			super(mode == CSETHandlingTree.EDITING_MODE);
		}

		@Override
		protected boolean isValidSelection()
		{
			// Valid only when at least one selected row holds a constraint node with an entity.
			return getSelectedItems().size() > 0;
		}

		@Override
		protected Collection<Item> getSelectedItems()
		{
			// Rows that are not constraint nodes, such as sites or libraries, are skipped.
			Collection<Item> selected = new Vector<Item>();
			int[] rows = getSelectedRows();

			for (int row : rows) {
				Object object = getValueAt(row, CSETTreeModel.NAME_COLUMN);
				if (object instanceof CSETHandlingTree.ConstraintControlInterfaceNode) {
					object = ((CSETHandlingTree.ConstraintControlInterfaceNode)object).getUserObject();
					if (object instanceof Entity) {
						selected.add((Entity)object);
					}
				}
			}

			return selected;
		}

		@Override
		protected Collection<HyperlinkFilter<Item>> getSelectedFilters()
		{
			return fixedFilterList;
		}

		@Override
		protected <T extends Model> ModelHandlingPlugin<T> getModelHandlingPlugin()
		{
			// Unchecked cast: the owning plugin must also be a ModelHandlingPlugin for the
			// hyperlink menu to work.
			return (ModelHandlingPlugin<T>)plugin;
		}
	}

	/**
	 * Special header for hyperlink column, to allow hyperlink to set on this column.
	 */
	private final class HyperlinkTableHeaderRenderer extends JXTableHeader
	{
		private static final long serialVersionUID = 1L;

		/**
		 * The icon is fetched from the hyperlink plugin's view each time a header is built.
		 */
		private final Icon HYPERLINK_ICON = HyperlinkPlugin.getInstance().getView().getIcon();

		private HyperlinkTableHeaderRenderer(IObjectTreeTable treeTable)
		{
			super(treeTable.getColumnModel());
			setTable(treeTable);
			// With reordering off, view column indexes stay equal to model indexes, so
			// getColumnIndexAtX below can be compared directly with HYPERLINK_COLUMN.
			setReorderingAllowed(false);
			TableColumnModel cm = getColumnModel();
			// All four columns share the icon header renderer; only the hyperlink column gets an
			// icon.
			cm.getColumn(CSETTreeModel.NAME_COLUMN).setHeaderRenderer(new IconHeaderRenderer(this, null));
			cm.getColumn(CSETTreeModel.SUPPORT_TAG_COLUMN).setHeaderRenderer(new IconHeaderRenderer(this, null));
			cm.getColumn(CSETTreeModel.HELP_COLUMN).setHeaderRenderer(new IconHeaderRenderer(this, null));
			cm.getColumn(CSETTreeModel.HYPERLINK_COLUMN).setHeaderRenderer(new IconHeaderRenderer(this, HYPERLINK_ICON));
		}

		@Override
		public String getToolTipText(MouseEvent e)
		{
			// Only the hyperlink column has a tooltip; returning null shows none elsewhere.
			if (columnModel.getColumnIndexAtX(e.getPoint().x) == CSETTreeModel.HYPERLINK_COLUMN) {
				return CSETHandlingTree.this.plugin.getString("CSETTreeModel.HyperlinkColumn.TOOLTIP");
			}
			return null;
		}
	}
}

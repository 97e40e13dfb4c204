package com.renlerex.sae.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Stand-in for the host's tree table of user objects, built from {@link IObjectTreeTableNode}s.
 * It finds the user objects of selected rows or of a subtree, and selects the row of a user
 * object. The selected rows stay selected when the tree table updates its rows after a change of
 * the model.
 */
public class IObjectTreeTable extends JXTreeTable
{
    private static final long serialVersionUID = 1L;

    public IObjectTreeTable()
    {
        setShowsRootHandles(true);
    }

    public IObjectTreeTable(IObjectTreeTableModel model)
    {
        super(model);
        setShowsRootHandles(true);
    }

    public IObjectTreeTableNode getRoot()
    {
        return (IObjectTreeTableNode)getTreeTableModel().getRoot();
    }

    public void setObjectTreeCellRenderer(TreeCellRenderer renderer)
    {
        setTreeCellRenderer(renderer);
    }

    /**
     * @param recursive true to take the user objects of the selected rows' subtrees too
     * @param type the class of the wanted user objects
     * @param leadOnly true to look at the lead selected row only
     * @return the user objects of that class, in row order
     */
    public <T> List<T> getSelectedUserObjects(boolean recursive, Class<T> type, boolean leadOnly)
    {
        List<T> result = new ArrayList<>();
        int[] rows = leadOnly ? new int[] {getSelectionModel().getLeadSelectionIndex()} : getSelectedRows();
        for (int row : rows)
        {
            TreePath path = row >= 0 ? getPathForRow(row) : null;
            if (path != null)
            {
                TreeTableNode node = (TreeTableNode)path.getLastPathComponent();
                if (type.isInstance(node.getUserObject()))
                {
                    result.add(type.cast(node.getUserObject()));
                }
                if (recursive)
                {
                    getUserObjects(node, result, true, type);
                }
            }
        }
        return result;
    }

    /**
     * Collects the user objects of the given class below the node. Nodes of other objects are
     * always searched through; whether the nodes below a found object are searched too is told
     * by intoFound. For example rules (true) are found also below gate-keeping rules, while
     * rulesets (false) are found only where no other ruleset is above them.
     *
     * @param intoFound true to search also below the nodes of found objects
     */
    public <T> void getUserObjects(TreeTableNode node, Collection<? super T> objects, boolean intoFound,
        Class<T> type)
    {
        for (int i = 0; i < node.getChildCount(); i++)
        {
            TreeTableNode child = node.getChildAt(i);
            boolean found = type.isInstance(child.getUserObject());
            if (found)
            {
                objects.add(type.cast(child.getUserObject()));
            }
            if (!found || intoFound)
            {
                getUserObjects(child, objects, intoFound, type);
            }
        }
    }

    /**
     * Selects the row of the user object, expanding the rows above it, and scrolls to it. Nothing
     * changes when the object has no node.
     */
    public void selectAndScrollToUserObject(Object userObject)
    {
        IObjectTreeTableNode root = getRoot();
        if (userObject == null || root == null)
        {
            return;
        }
        Enumeration<TreeNode> nodes = root.depthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            TreeTableNode node = (TreeTableNode)nodes.nextElement();
            if (node.getUserObject() == userObject)
            {
                TreePath path = new TreePath(((IObjectTreeTableModel)getTreeTableModel()).getPathToRoot(node));
                if (path.getParentPath() != null)
                {
                    expandPath(path.getParentPath());
                }
                int row = getRowForPath(path);
                if (row >= 0)
                {
                    getSelectionModel().setSelectionInterval(row, row);
                    scrollRectToVisible(getCellRect(row, 0, true));
                }
                return;
            }
        }
    }

    /**
     * Keeps the selected nodes selected: the tree table tells itself of changed rows only after the
     * tree has changed, when the selected row numbers are already those of the changed tree.
     */
    @Override
    public void tableChanged(TableModelEvent e)
    {
        List<TreePath> selected = getSelectedPaths();
        if (selected.isEmpty() || e.getFirstRow() == TableModelEvent.HEADER_ROW)
        {
            super.tableChanged(e);
            return;
        }
        ListSelectionModel selection = getSelectionModel();
        selection.setValueIsAdjusting(true);
        try
        {
            super.tableChanged(e);
            if (!selected.equals(getSelectedPaths()))
            {
                selection.clearSelection();
                for (TreePath path : selected)
                {
                    int row = getRowForPath(path);
                    if (row >= 0)
                    {
                        selection.addSelectionInterval(row, row);
                    }
                }
            }
        }
        finally
        {
            selection.setValueIsAdjusting(false);
        }
    }

    private List<TreePath> getSelectedPaths()
    {
        List<TreePath> paths = new ArrayList<>();
        if (getSelectionModel() != null)
        {
            for (int row : getSelectedRows())
            {
                TreePath path = getPathForRow(row);
                if (path != null)
                {
                    paths.add(path);
                }
            }
        }
        return paths;
    }
}

package com.renlerex.sae.ui;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Stand-in for the host's model of an {@link IObjectTreeTable}. A root given to the constructor or
 * to {@link #setRoot(TreeTableNode)} gets its whole subtree built from its items.
 */
public class IObjectTreeTableModel extends DefaultTreeTableModel
{
    public IObjectTreeTableModel(IObjectTreeTableNode root)
    {
        super(root);
        root.applyFilter(IObjectTreeTableNode.ACCEPT_ALL_FILTER, null);
    }

    @Override
    public void setRoot(TreeTableNode root)
    {
        if (root instanceof IObjectTreeTableNode)
        {
            ((IObjectTreeTableNode)root).applyFilter(IObjectTreeTableNode.ACCEPT_ALL_FILTER, null);
        }
        super.setRoot(root);
    }

    void fireChildrenRemoved(TreeTableNode parent, int[] indexes, Object[] children)
    {
        modelSupport.fireChildrenRemoved(new TreePath(getPathToRoot(parent)), indexes, children);
    }

    void fireChildrenAdded(TreeTableNode parent, int[] indexes, Object[] children)
    {
        modelSupport.fireChildrenAdded(new TreePath(getPathToRoot(parent)), indexes, children);
    }
}

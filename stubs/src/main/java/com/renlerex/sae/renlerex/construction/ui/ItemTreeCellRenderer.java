package com.renlerex.sae.renlerex.construction.ui;

import com.renlerex.sai.pmi.IObject;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Stand-in for the host's tree cell renderer of items. A tree-table node shows its user object's
 * display name, or else the node's own string; a user object of a class given to
 * {@link #setAllIcons(Icon, Class)} gets that icon whether open, closed or a leaf.
 */
public class ItemTreeCellRenderer extends DefaultTreeCellRenderer
{
    private static final long serialVersionUID = 1L;

    private final Map<Class<?>, Icon> icons = new LinkedHashMap<>();

    /**
     * Shows the icon for user objects of the class and its subclasses.
     */
    public void setAllIcons(Icon icon, Class<?> type)
    {
        icons.put(type, icon);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus)
    {
        Object userObject = value instanceof TreeTableNode ? ((TreeTableNode)value).getUserObject() : value;
        Object text = userObject instanceof IObject ? ((IObject)userObject).getDisplayName() : value;
        super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
        for (Map.Entry<Class<?>, Icon> entry : icons.entrySet())
        {
            if (entry.getKey().isInstance(userObject))
            {
                setIcon(entry.getValue());
                break;
            }
        }
        return this;
    }
}

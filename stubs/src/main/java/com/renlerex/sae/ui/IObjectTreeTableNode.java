package com.renlerex.sae.ui;

import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.redox.Item;
import com.renlerex.sai.pmi.IModel;
import com.renlerex.sai.pmi.IObject;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;

/**
 * Stand-in for the host's tree-table node of a user object. A subclass names the child items
 * ({@link #getChildren()}), makes a node for each ({@link #create(Object)}) and may order them
 * ({@link #getComparator()}, {@link #sortChildren(Collection)}). {@link #applyFilter} rebuilds
 * the whole subtree from these and tells the model, so the tree table shows it. Nodes of items
 * that are still there in the same order are kept, so their rows keep their expansion and
 * selection; the nodes of items that changed places are put in anew, and lose them. Where no
 * node can stay, new nodes go in before the old ones come out, so a parent is never emptied in
 * passing. Deleted entities and models are left out.
 */
public abstract class IObjectTreeTableNode extends AbstractMutableTreeTableNode
{
    /** Accepts every child item. */
    public static final Predicate<Object> ACCEPT_ALL_FILTER = item -> true;

    /** Orders items (entities) by their index. */
    public static final Comparator<Object> INDEX_COMPARATOR =
        Comparator.comparingInt(item -> ((Item)item).getIndex().getIntValue());

    /** Orders objects by display name, or else by their string, ignoring case. */
    public static final Comparator<Object> DISPLAY_NAME_COMPARATOR =
        (o1, o2) -> displayName(o1).compareToIgnoreCase(displayName(o2));

    /** The item this node was created for by its parent's {@link #create(Object)}. */
    private Object item;

    public IObjectTreeTableNode(Object userObject)
    {
        super(userObject);
    }

    /**
     * @return a node for the given child item
     */
    protected abstract IObjectTreeTableNode create(Object item);

    /**
     * @return the child items of this node
     */
    protected abstract Collection<?> getChildren();

    /**
     * @return the order of the child items, or null to keep the order of {@link #getChildren()}
     */
    protected Comparator<?> getComparator()
    {
        return null;
    }

    /**
     * @return the child items in the order of {@link #getComparator()}
     */
    @SuppressWarnings("unchecked")
    protected Object[] sortChildren(Collection<?> children)
    {
        Object[] sorted = children.toArray();
        Comparator<Object> comparator = (Comparator<Object>)getComparator();
        if (comparator != null)
        {
            Arrays.sort(sorted, comparator);
        }
        return sorted;
    }

    /**
     * Rebuilds the subtree of this node from the child items that the filter accepts, on the event
     * dispatch thread, and tells the model of every change.
     *
     * @param model the model showing this node, or null to tell no one
     */
    public void applyFilter(Predicate<Object> filter, IObjectTreeTableModel model)
    {
        if (model != null && !SwingUtilities.isEventDispatchThread())
        {
            runOnEventThread(() -> applyFilter(filter, model));
            return;
        }
        List<Object> accepted = new ArrayList<>();
        Collection<?> items = getChildren();
        if (items != null)
        {
            for (Object child : items)
            {
                if (!isDeleted(child) && filter.test(child))
                {
                    accepted.add(child);
                }
            }
        }
        Object[] sorted = sortChildren(accepted);

        // Reuse the nodes of items still present. Those whose order among them changed are taken
        // out and put in again at their new places.
        Map<Object, IObjectTreeTableNode> oldNodes = new IdentityHashMap<>();
        Map<IObjectTreeTableNode, Integer> oldIndexes = new IdentityHashMap<>();
        for (int i = 0; i < children.size(); i++)
        {
            IObjectTreeTableNode node = (IObjectTreeTableNode)children.get(i);
            oldNodes.put(node.item, node);
            oldIndexes.put(node, i);
        }
        List<IObjectTreeTableNode> newNodes = new ArrayList<>();
        List<IObjectTreeTableNode> reused = new ArrayList<>();
        for (Object child : sorted)
        {
            IObjectTreeTableNode node = oldNodes.remove(child);
            if (node == null)
            {
                node = createNode(child);
            }
            else
            {
                reused.add(node);
            }
            newNodes.add(node);
        }
        Map<IObjectTreeTableNode, Boolean> stay = new IdentityHashMap<>();
        for (int i = 0; i < reused.size(); i++)
        {
            boolean inOrder = true;
            for (int j = 0; j < reused.size() && inOrder; j++)
            {
                inOrder = i == j || (i < j) == (oldIndexes.get(reused.get(i)) < oldIndexes.get(reused.get(j)));
            }
            if (inOrder)
            {
                stay.put(reused.get(i), Boolean.TRUE);
            }
        }
        if (stay.isEmpty())
        {
            // No node can stay in place: new nodes of the new order go in before the old ones
            // come out, so that the parent is never emptied in passing.
            newNodes.replaceAll(node -> reused.contains(node) ? createNode(node.item) : node);
            addChildren(newNodes, stay, model);
            removeChildren(newNodes::contains, model);
        }
        else
        {
            removeChildren(stay::containsKey, model);
            addChildren(newNodes, stay, model);
        }

        for (IObjectTreeTableNode node : newNodes)
        {
            node.applyFilter(filter, model);
        }
    }

    private IObjectTreeTableNode createNode(Object child)
    {
        IObjectTreeTableNode node = create(child);
        node.item = child;
        return node;
    }

    private void removeChildren(Predicate<Object> keep, IObjectTreeTableModel model)
    {
        List<Integer> removedIndexes = new ArrayList<>();
        List<Object> removed = new ArrayList<>();
        for (int i = 0; i < children.size(); i++)
        {
            if (!keep.test(children.get(i)))
            {
                removedIndexes.add(i);
                removed.add(children.get(i));
            }
        }
        children.removeAll(removed);
        for (Object node : removed)
        {
            ((IObjectTreeTableNode)node).parent = null;
        }
        if (model != null && !removed.isEmpty())
        {
            model.fireChildrenRemoved(this, toArray(removedIndexes), removed.toArray());
        }
    }

    private void addChildren(List<IObjectTreeTableNode> newNodes, Map<IObjectTreeTableNode, Boolean> stay,
        IObjectTreeTableModel model)
    {
        List<Integer> addedIndexes = new ArrayList<>();
        List<Object> added = new ArrayList<>();
        for (int i = 0; i < newNodes.size(); i++)
        {
            IObjectTreeTableNode node = newNodes.get(i);
            if (!stay.containsKey(node))
            {
                node.parent = this;
                children.add(i, node);
                addedIndexes.add(i);
                added.add(node);
            }
        }
        if (model != null && !added.isEmpty())
        {
            model.fireChildrenAdded(this, toArray(addedIndexes), added.toArray());
        }
    }

    /**
     * Removes every child node and tells the model.
     */
    public void removeAllChildNodes(IObjectTreeTableModel model)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            runOnEventThread(() -> removeAllChildNodes(model));
            return;
        }
        Object[] removed = children.toArray();
        int[] indexes = new int[removed.length];
        for (int i = 0; i < removed.length; i++)
        {
            indexes[i] = i;
            ((IObjectTreeTableNode)removed[i]).parent = null;
        }
        children.clear();
        if (model != null && removed.length > 0)
        {
            model.fireChildrenRemoved(this, indexes, removed);
        }
    }

    /**
     * @return the nodes of this subtree in post order: each node after its children
     */
    public Enumeration<TreeNode> depthFirstEnumeration()
    {
        List<TreeNode> nodes = new ArrayList<>();
        addDepthFirst(this, nodes);
        return Collections.enumeration(nodes);
    }

    private static void addDepthFirst(TreeNode node, List<TreeNode> nodes)
    {
        for (int i = 0; i < node.getChildCount(); i++)
        {
            addDepthFirst(node.getChildAt(i), nodes);
        }
        nodes.add(node);
    }

    @Override
    public Object getValueAt(int column)
    {
        return column == 0 ? getUserObject() : null;
    }

    @Override
    public int getColumnCount()
    {
        return 1;
    }

    private static boolean isDeleted(Object item)
    {
        return item instanceof Entity && ((Entity)item).isDeleted()
            || item instanceof IModel && ((IModel)item).isDeleted();
    }

    private static String displayName(Object object)
    {
        String name = object instanceof IObject ? ((IObject)object).getDisplayName() : null;
        return name != null ? name : String.valueOf(object);
    }

    private static int[] toArray(List<Integer> list)
    {
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    private static void runOnEventThread(Runnable runnable)
    {
        try
        {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e)
        {
            throw new IllegalStateException(e.getCause());
        }
    }
}

package com.renlerex.sae.redox;

import com.renlerex.sai.pmi.IComponent;
import com.renlerex.sai.pmi.IObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Stand-in for the host engine's Item: an object with an id, an index and directed relations to
 * other items. A relation is named by a class, such as KeepsGate; "forward" follows it from this
 * item, the other direction leads back to the items that relate to this one.
 */
public abstract class Item implements IComponent, Serializable
{
    private static final long serialVersionUID = 1L;

    /** Orders objects by display name, ignoring case. */
    public static final Comparator<IObject> DISPLAY_NAME_COMPARATOR =
        (o1, o2) -> String.valueOf(o1.getDisplayName()).compareToIgnoreCase(String.valueOf(o2.getDisplayName()));

    /** Orders related items by index, then by id. */
    private static final Comparator<Item> RELATED_ORDER = Comparator.<Item> comparingInt(i -> i.index.value)
        .thenComparingInt(i -> i.id).thenComparingInt(System::identityHashCode);

    int id;

    private final Index index = new Index();

    private HashMap<Class<?>, List<Item>> forward = new HashMap<>();

    private HashMap<Class<?>, List<Item>> backward = new HashMap<>();

    /**
     * The position of an item among its siblings; -1 until one is given.
     */
    public final class Index implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private int value = -1;

        public int getIntValue()
        {
            return value;
        }

        public void setIntValue(int value)
        {
            this.value = value;
        }

        /**
         * @param markModified when true and the value changes, the item's model is marked modified
         */
        public void setValue(int value, boolean markModified)
        {
            if (this.value != value && markModified)
            {
                changed();
            }
            this.value = value;
        }
    }

    public int getId()
    {
        return id;
    }

    public Index getIndex()
    {
        return index;
    }

    /**
     * Called when the item changes in a way that is saved with its model.
     */
    protected abstract void changed();

    public <T extends Item> SortedSet<T> getRelated(Class<?> relation)
    {
        return getRelated(relation, true);
    }

    @SuppressWarnings("unchecked")
    public <T extends Item> SortedSet<T> getRelated(Class<?> relation, boolean isForward)
    {
        TreeSet<T> result = new TreeSet<>((Comparator<T>)RELATED_ORDER);
        result.addAll((Collection<T>)(isForward ? forward : backward).getOrDefault(relation, List.of()));
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T extends Item> SortedSet<T> getRelated(Class<?> relation, Class<T> itemClass)
    {
        TreeSet<T> result = new TreeSet<>((Comparator<T>)RELATED_ORDER);
        for (Item item : forward.getOrDefault(relation, List.of()))
        {
            if (itemClass.isInstance(item))
            {
                result.add((T)item);
            }
        }
        return result;
    }

    public void relate(Class<?> relation, Item other)
    {
        relate(relation, other, true);
    }

    /**
     * Relates this item to the other one; with isForward false the other item relates to this.
     */
    public void relate(Class<?> relation, Item other, boolean isForward)
    {
        Item from = isForward ? this : other;
        Item to = isForward ? other : this;
        List<Item> targets = from.forward.computeIfAbsent(relation, k -> new ArrayList<>());
        if (!targets.contains(to))
        {
            targets.add(to);
            to.backward.computeIfAbsent(relation, k -> new ArrayList<>()).add(from);
            changed();
        }
    }

    public void unrelate(Class<?> relation, Collection<? extends Item> others, boolean isForward)
    {
        for (Item other : new ArrayList<Item>(others))
        {
            Item from = isForward ? this : other;
            Item to = isForward ? other : this;
            from.forward.getOrDefault(relation, new ArrayList<>()).remove(to);
            to.backward.getOrDefault(relation, new ArrayList<>()).remove(from);
        }
        changed();
    }

    /**
     * Removes every relation from and to this item.
     */
    protected void unrelateAll()
    {
        for (Class<?> relation : new ArrayList<>(forward.keySet()))
        {
            unrelate(relation, forward.get(relation), true);
        }
        for (Class<?> relation : new ArrayList<>(backward.keySet()))
        {
            unrelate(relation, backward.get(relation), false);
        }
    }

    /**
     * Runs the given copy with this item's relations left out, so the copy takes only the item.
     */
    protected <T> T withoutRelations(java.util.function.Supplier<T> copy)
    {
        HashMap<Class<?>, List<Item>> savedForward = forward;
        HashMap<Class<?>, List<Item>> savedBackward = backward;
        forward = new HashMap<>();
        backward = new HashMap<>();
        try
        {
            return copy.get();
        }
        finally
        {
            forward = savedForward;
            backward = savedBackward;
        }
    }
}

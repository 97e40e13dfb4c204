package com.renlerex.saf.plugins.hyperlinkplugin.ui;

import com.renlerex.sae.redox.HyperlinkFilter;
import com.renlerex.sae.redox.Item;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.plugins.hyperlinkplugin.HyperlinkPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Stand-in for the host's hyperlink menu of a view's popup. Subclasses say which items are
 * selected. The stand-in keeps no hyperlinks on items, so the menu only says there are none.
 */
public abstract class AbstractHyperlinkMenu extends JMenu
{
    private static final long serialVersionUID = 1L;

    /** The hyperlink filters that always apply. */
    protected final List<HyperlinkFilter<Item>> fixedFilterList = new ArrayList<>();

    /**
     * @param editable true when hyperlinks may be added or removed from this menu
     */
    protected AbstractHyperlinkMenu(boolean editable)
    {
        super(HyperlinkPlugin.getInstance().getString("HyperlinkMenu.NAME"));
        setIcon(HyperlinkPlugin.getInstance().getView().getIcon());
        JMenuItem none = new JMenuItem(HyperlinkPlugin.getInstance().getString("HyperlinkMenu.NoHyperlinks"));
        none.setEnabled(false);
        add(none);
    }

    /**
     * @return true when the selection can have hyperlinks
     */
    protected abstract boolean isValidSelection();

    protected abstract Collection<Item> getSelectedItems();

    protected abstract Collection<HyperlinkFilter<Item>> getSelectedFilters();

    /**
     * @return the plugin handling the models of the selected items
     */
    protected abstract <T extends Model> ModelHandlingPlugin<T> getModelHandlingPlugin();
}

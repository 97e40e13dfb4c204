package com.renlerex.saf.plugins.modelhandling.ui;

import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.ui.AbstractMultiFileSavePanel;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;

import java.io.File;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JTable;

/**
 * Stand-in for the host's panel offering modified models for saving: one row per model, and
 * {@link #commit()} saves the checked ones with the plugin's Save action.
 */
public class MultiModelSavePanel<T extends Model> extends AbstractMultiFileSavePanel<T>
{
    private static final long serialVersionUID = 1L;

    private final transient ModelHandlingPlugin<T> plugin;

    /**
     * @param selected true to check every model for saving at first
     */
    public MultiModelSavePanel(ModelHandlingPlugin<T> plugin, Collection<T> models, boolean selected, String title,
        Icon icon, boolean showHeader)
    {
        super(title, icon, models, showHeader);
        this.plugin = plugin;
        JTable table = getTable();
        for (int row = 0; !selected && row < table.getRowCount(); row++)
        {
            table.setValueAt(Boolean.FALSE, row, 0);
        }
    }

    /**
     * Called while the base panel is built, before the plugin is known, so it asks the model; its
     * file is the one the plugin records.
     */
    @Override
    protected File getFile(Object item)
    {
        Model model = (Model)item;
        return model.isSavable() ? model.getFile() : null;
    }

    @Override
    protected String getDisplayName(Object item)
    {
        return ((Model)item).getDisplayName();
    }

    /**
     * Saves the checked models, stopping at the first that is not saved.
     *
     * @return true when all checked models were saved
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean commit()
    {
        JTable table = getTable();
        for (int row = 0; row < table.getRowCount(); row++)
        {
            if (Boolean.TRUE.equals(table.getValueAt(row, 0))
                && !plugin.getSaveAction().saveModel((T)table.getValueAt(row, 1), Application.getApplication().getFrame()))
            {
                return false;
            }
        }
        return true;
    }
}

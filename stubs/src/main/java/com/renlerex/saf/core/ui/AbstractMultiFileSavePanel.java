package com.renlerex.saf.core.ui;

import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.saf.core.Application;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the host's panel listing items to save, under a title with an icon. Its table has
 * one row per item: column 0 the Boolean "save it" (checked at first, editable), column 1 the item
 * (shown by {@link #getDisplayName(Object)}), column 2 the path of its file (empty when it has
 * none). A subclass saves the checked items in {@link #commit()}. The constructor already calls
 * {@link #getFile(Object)} and the display name is asked for while the table paints.
 *
 * @param <T> the type of the items
 */
public abstract class AbstractMultiFileSavePanel<T> extends CommitablePanel
{
    private static final long serialVersionUID = 1L;

    private final JTable table;

    /**
     * @param showHeader whether the table shows its column names
     */
    public AbstractMultiFileSavePanel(String title, Icon icon, Collection<T> items, boolean showHeader)
    {
        setLayout(new BorderLayout(0, 5));
        ResourceBundle res = Application.getResources();
        DefaultTableModel model = new DefaultTableModel(new Object[] {res.getString("AbstractMultiFileSavePanel.SAVE"),
            res.getString("AbstractMultiFileSavePanel.NAME"), res.getString("AbstractMultiFileSavePanel.FILE")}, 0)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Class<?> getColumnClass(int column)
            {
                return column == 0 ? Boolean.class : column == 1 ? Object.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column)
            {
                return column == 0;
            }
        };
        for (T item : items)
        {
            File file = getFile(item);
            model.addRow(new Object[] {Boolean.TRUE, item, file != null ? file.getAbsolutePath() : ""});
        }
        table = new JTable(model);
        table.getColumnModel().getColumn(0).setMaxWidth(60);
        table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(Object value)
            {
                super.setValue(value != null ? getDisplayName(value) : "");
            }
        });
        JScrollPane scrollPane = new JScrollPane(table);
        if (!showHeader)
        {
            table.setTableHeader(null);
            scrollPane.setColumnHeaderView(null);
        }
        table.setPreferredScrollableViewportSize(
            new Dimension(500, Math.max(1, items.size()) * table.getRowHeight()));
        add(new JLabel(title, icon, JLabel.LEADING), BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    public JTable getTable()
    {
        return table;
    }

    /**
     * @return the file of the item, or null when it has none
     */
    protected abstract File getFile(Object item);

    protected abstract String getDisplayName(Object item);
}

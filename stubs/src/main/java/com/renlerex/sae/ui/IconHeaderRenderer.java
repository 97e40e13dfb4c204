package com.renlerex.sae.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Stand-in for the host's column header renderer with an icon: the header's own renderer with the
 * given icon (none when null) beside the column name.
 */
public class IconHeaderRenderer implements TableCellRenderer
{
    private final TableCellRenderer renderer;

    private final Icon icon;

    public IconHeaderRenderer(JTableHeader header, Icon icon)
    {
        this.renderer = header.getDefaultRenderer();
        this.icon = icon;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column)
    {
        Component component =
            renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (component instanceof JLabel)
        {
            ((JLabel)component).setIcon(icon);
        }
        return component;
    }
}

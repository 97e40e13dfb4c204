/*
 * Table cell renderer that shows a centred warning icon when the row's SRE has missing files or
 * broken links, and an empty cell otherwise. The SRE comes from the table's model, which must be
 * an AccountExtensionTableModel or the cast fails.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.AccountExtensionTableModel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class MissingLinkRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;
    private final ImageIcon redTriangleIcon;

    /**
     * The icon is loaded once per renderer; if the path does not resolve it is null, and warning
     * rows show no icon.
     */
    public MissingLinkRenderer()
    {
        ExtensionManagerPlugin extensionManagerPlugin = ExtensionManagerPlugin.getInstance();
        redTriangleIcon =
            getIcon(extensionManagerPlugin
                .getString("ExtensionManager.MissingLink.RedTriangle"));
    }

    private ImageIcon getIcon(String path)
    {
        ImageIcon icon = null;
        URL res = getClass().getResource(path);
        if (res != null) {
            icon = new ImageIcon(res);
        }
        return icon;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        AccountExtensionTableModel model = (AccountExtensionTableModel)table.getModel();
        SRE sre = (SRE)model.getSelectedObject(row);

        if (sre != null && (sre.hasMissingFiles() || sre.hasBrokenLinks())) {
            setHorizontalAlignment(CENTER);
            setIcon(redTriangleIcon);
        } else {
            setIcon(null);
        }

        // A null value is passed so the cell shows only the icon and no text, while the superclass
        // still applies selection and focus colours.
        return super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
    }
}

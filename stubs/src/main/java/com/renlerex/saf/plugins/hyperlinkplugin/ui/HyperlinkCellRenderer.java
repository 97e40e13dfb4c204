package com.renlerex.saf.plugins.hyperlinkplugin.ui;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Stand-in for the host's renderer of hyperlink cells. The stand-in keeps no hyperlinks on items,
 * so the cell stays blank.
 */
public class HyperlinkCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value)
    {
        setText("");
    }
}

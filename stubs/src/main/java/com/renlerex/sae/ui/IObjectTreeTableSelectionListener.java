package com.renlerex.sae.ui;

import java.util.Arrays;

import javax.swing.event.TreeSelectionListener;

/**
 * Stand-in for the host's tree-table selection listener: it helps a subclass react only when the
 * selected rows really changed.
 */
public abstract class IObjectTreeTableSelectionListener implements TreeSelectionListener
{
    private int[] lastRows = new int[0];

    /**
     * @return true when the rows differ from those given at the previous call
     */
    protected boolean selectionChanged(int[] rows)
    {
        if (Arrays.equals(rows, lastRows))
        {
            return false;
        }
        lastRows = rows.clone();
        return true;
    }
}

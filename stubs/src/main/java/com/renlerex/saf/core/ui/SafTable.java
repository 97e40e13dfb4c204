package com.renlerex.saf.core.ui;

import java.awt.Color;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * Stand-in for the host's table: a JXTable, optionally with a light background on the rows that a
 * predicate picks, such as the row under the mouse.
 */
public class SafTable extends JXTable
{
    private static final long serialVersionUID = 1L;

    private static final Color HIGHLIGHT_COLOR = new Color(225, 235, 250);

    public SafTable()
    {
    }

    public SafTable(TableModel model)
    {
        super(model);
    }

    /**
     * @param highlighted the rows to give a light background
     */
    public SafTable(TableModel model, HighlightPredicate highlighted)
    {
        super(model);
        addHighlighter(new ColorHighlighter(highlighted, HIGHLIGHT_COLOR, null));
    }
}

package com.renlerex.sae.greenox;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the host engine's parameter whose value is a table of cells.
 */
public class TableParameter extends ConstraintParameter
{
    private static final long serialVersionUID = 1L;

    private final Vector<String> columns;

    private transient JTable table;

    public TableParameter(String name, String description, Vector<String> columns, Vector<Vector<Object>> rows)
    {
        super(name, description, rows);
        this.columns = columns;
    }

    /**
     * @return the table over the parameter's cells; editing it edits the parameter
     */
    @SuppressWarnings("unchecked")
    public JTable getTable()
    {
        if (table == null)
        {
            table = new JTable(new DefaultTableModel((Vector<Vector<Object>>)value, columns));
        }
        return table;
    }

    @Override
    protected JComponent createEditor(Runnable changed)
    {
        getTable().getModel().addTableModelListener(e -> changed.run());
        return new JScrollPane(getTable());
    }
}

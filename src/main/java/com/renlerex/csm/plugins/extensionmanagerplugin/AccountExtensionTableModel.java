package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SreResourceTablePanel;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table of SRE rows; the columns and their classes come from the Columns enum.
 */
public final class AccountExtensionTableModel  extends AbstractTableModel implements TableModelListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds plain Objects; only SRE rows yield cell values, and any other row shows empty cells.
	 */
	private final Vector<Object> rows = new Vector<Object>(8);
	private Vector<String> columnNames = null;

	/**
	 * An enumeration of the table columns. Each column defines the column's class.
	 */
	private enum Columns {

		EXTENSION_NAME(String.class),
		EXTENSION_TYPE(SreResourceTablePanel.SREResourceType.class),
		EXTENSION_MISSING(ImageIcon.class);

		private final Class<?> clazz;

		private Columns(Class<?> clazz)
		{
			this.clazz = clazz;
		}
	}

	/**
	 * Creates a new table model and initializes the column names
	 */
	public AccountExtensionTableModel()
	{
		// Field initializers run before this body, so res is already set when the headers are
		// read.
		initColumnNames();
	}
	
	private final ResourceBundle res = ExtensionManagerPlugin.getInstance().getResources();
	
	private void initColumnNames()
	{
		if(columnNames == null)
		{
			columnNames = new Vector<String>(3);
			
			columnNames.add(res.getString("AccountExtensionViewPanel.Name"));
			columnNames.add(res.getString("AccountExtensionViewPanel.File"));
			// The third column has no header text; headers must stay in the same order as Columns.
			columnNames.add(null);
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount()
	{
		if (this.rows != null) {
			return this.rows.size();
		} else {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount()
	{
		// The count comes from Columns, so columnNames must have one entry per constant.
		return Columns.values().length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column)
	{
		Object rowObject = this.rows.get(row);
		// Indexes outside the rows or outside 0..2 throw rather than return null.
		Columns c = Columns.values()[column];
		if (rowObject instanceof SRE) {
			SRE item = (SRE) rowObject;

			switch (c) {
			case EXTENSION_NAME:
				return item.getSreName();
			case EXTENSION_TYPE:
				return item.getSreType();
			case EXTENSION_MISSING:
				return null;
			}
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		Object rowObject = this.rows.get(row);
		Columns c = Columns.values()[column];
		// A null value or a non-SRE row changes nothing, but a full data-changed event is still
		// fired.
		if (rowObject instanceof SRE && value != null) {
			SRE item = (SRE) rowObject;
			String newString;
			switch (c) {
			case EXTENSION_NAME:
				newString = value.toString();
				item.setSreName(newString);
				break;
			case EXTENSION_TYPE:
				newString = value.toString();
				item.setSreType(newString);
				break;
			case EXTENSION_MISSING:

				break;
			}
		}
		fireTableDataChanged();
	}

	/**
	 * Get SRE from table model
	 * 
	 * @param row
	 * @return {@link SRE}
	 */
	public SRE getSreFromTable(int row)
	{
		Object rowObject = this.rows.get(row);
		if (rowObject instanceof SRE) {
			return (SRE) rowObject;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column)
	{
		return columnNames.get(column);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int column)
	{
		Columns c = Columns.values()[column];
		return c.clazz;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event. TableModelEvent)
	 */
	@Override
	public void tableChanged(TableModelEvent e)
	{

	}

	/**
	 * Adds new SRE to table model
	 * 
	 * @param newSRE
	 * @param row
	 * @return row
	 */
	public int addSRE(SRE newSRE, int row)
	{
		// A negative row appends: with 3 rows the new SRE lands at index 3, which is returned. A
		// row beyond the size throws.
		if (row >= 0) {
			rows.insertElementAt(newSRE, row);
		} else {
			rows.add(newSRE);
			row = rows.size() - 1;
		}

		this.fireTableRowsInserted(row, row);
		return row;
	}

	/**
	 * Adds new SRE to the end of table model
	 * 
	 * @param newSRE
	 * @return row
	 */
	public int addSRE(SRE newSRE)
	{
		int row = rows.size();

		rows.insertElementAt(newSRE, row);
		this.fireTableRowsInserted(row, row);


		return row;
	}

	/**
	 * Removes SRE from table model
	 * 
	 * @param remSRE
	 * @return row
	 */
	public int removeSRE(SRE remSRE)
	{
		// Matches by equals and removes only the first hit; returns -1 and fires no event when
		// absent.
		int row = rows.indexOf(remSRE);
		if (row > -1) {
			rows.remove(row);
			this.fireTableRowsDeleted(row, row);
		}
		
		return row;
	}

	public Object  getSelectedObject(final int row)
	{
		// A negative row yields null; a row at or past the size throws.
		if (row >= 0) {
			return rows.get(row);
		}
		return null;
	}
	
}

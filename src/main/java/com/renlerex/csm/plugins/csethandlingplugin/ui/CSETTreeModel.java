package com.renlerex.csm.plugins.csethandlingplugin.ui;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.redox.Hyperlink;
import com.renlerex.sae.ui.IObjectTreeTableModel;
import com.renlerex.sae.ui.IObjectTreeTableNode;

import java.net.URL;
import java.util.ResourceBundle;

/**
 * Model for the view specific tree table.
 * Not all columns are visible always.
 * 
 */
public class CSETTreeModel extends IObjectTreeTableModel
{
	/**
	 * The first column of the model will contain names.
	 */
	public static final int	NAME_COLUMN		= 0;
	/**
	 * The support tag column.
	 */
	public static final int	SUPPORT_TAG_COLUMN	= 1;
	/**
	 * The help column.
	 */
	public static final int	HELP_COLUMN			= 2;
	/**
	 * The hyperlink column.
	 */
	public static final int	HYPERLINK_COLUMN	= 3;

	/**
	 * When {@link #hasHyperlinkColumn} is set to true, the model has the hyperlink column.
	 */
	private final boolean	hasHyperlinkColumn;

	/**
	 * Constructs a new CSETTreeModel.
	 * 
	 * @param root the root node
	 */
	public CSETTreeModel(IObjectTreeTableNode root, boolean hasHyperlinkColumn)
	{
		super(root);
		// hasHyperlinkColumn only changes the column count. The hyperlink column has the last
		// index, so dropping it leaves indices 0 to 2 unchanged.
		this.hasHyperlinkColumn = hasHyperlinkColumn;
	}

	/**
	 * Removes all nodes from the model.
	 */
	public void clear()
	{
		((IObjectTreeTableNode) getRoot()).removeAllChildNodes(this);
	}

	@Override
	public int getColumnCount()
	{
		// Three columns are name, support tag and help. The fourth, at index 3, is the hyperlink
		// column.
		return hasHyperlinkColumn ? 4 : 3;
	}

	/**
	 * Column classes let the table choose renderers: URL for help and Hyperlink for hyperlinks.
	 * The name and support tag columns keep the superclass class.
	 */
	@Override
	public Class<?> getColumnClass(int column)
	{
		Class<?> clazz = super.getColumnClass(column);
		switch(column)
		{
			case NAME_COLUMN:
				break;
			case HELP_COLUMN:
				clazz = URL.class;
				break;
			case SUPPORT_TAG_COLUMN:
				break;
			case HYPERLINK_COLUMN:
				clazz = Hyperlink.class;
				break;
		}

		return clazz;
	}

	/**
	 * The name and hyperlink columns both return the row object itself. The other columns read
	 * from the node's Constraint user object.
	 */
	@Override
	public Object getValueAt(Object object, int column)
	{
		Object value = null;
		switch(column)
		{
			case NAME_COLUMN:
				value = object;
				break;

			// Stays null when the row holds no Constraint, which the help renderer shows as no
			// icon.
			case HELP_COLUMN:
				if (object instanceof IObjectTreeTableNode)
				{
					IObjectTreeTableNode node = (IObjectTreeTableNode) object;
					Object userObject = node.getUserObject();

					if (userObject instanceof Constraint)
					{
						Constraint constraint = (Constraint) userObject;

						value = constraint.getHelpUrl();
					}
				}
				break;

			// Rows without a Constraint get an empty tag, so the cell is blank. Objects that are
			// not tree nodes yield null.
			case SUPPORT_TAG_COLUMN:
				if (object instanceof IObjectTreeTableNode)
				{
					IObjectTreeTableNode node = (IObjectTreeTableNode) object;
					Object userObject = node.getUserObject();
					if (userObject instanceof Constraint)
					{
						Constraint constraint = (Constraint) userObject;
						value = constraint.getSupportTag();
					}
					else
					{
						value = "";
					}
				}
				break;

			case HYPERLINK_COLUMN:
				value = object;
				break;
		}

		return value;
	}

	@Override
	public String getColumnName(int column)
	{
		String name = "";

		ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();
		// Resource key suffixes follow the column index. The hyperlink column has an empty header.
		switch(column)
		{
			case NAME_COLUMN:
				name = res.getString("CSETTreeModel.COLUMN_NAME_0");
				break;
			case HELP_COLUMN:
				name = res.getString("CSETTreeModel.COLUMN_NAME_2");
				break;
			case SUPPORT_TAG_COLUMN:
				name = res.getString("CSETTreeModel.COLUMN_NAME_1");
				break;
			case HYPERLINK_COLUMN:
				break;
		}

		return name;
	}
}

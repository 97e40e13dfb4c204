/*
 * Draws the help column as a centered help icon, shown only for cells with a non-null value, and
 * opens that cell's URL in a browser on a left click. One instance acts both as the cell renderer
 * and as the table's mouse listener. Clicks are resolved through the table's current selection,
 * not the click point.
 */
package com.renlerex.csm.plugins.csethandlingplugin.ui;

import com.renlerex.sae.util.BrowserLauncher;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the help column of the table as a help icon.
 */
public final class HelpColumnSupport extends DefaultTableCellRenderer implements MouseListener
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Loaded once per class from the classpath and shared by every instance.
	 */
	private static final ImageIcon icon =
			new ImageIcon(HelpColumnSupport.class.getResource("/com/renlerex/saf/core/res/images/help_16.gif"));

	/**
	 * Constructs a new HelpColumnSupport.
	 */
	public HelpColumnSupport()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The renderer is reused for every cell, so a null value must clear the icon left from the
		// previous cell.
		setIcon((null != value) ? icon : null);

		// Passing null keeps the URL text from being drawn beside the icon.
		Object valueToUse = null;

		return super.getTableCellRendererComponent(table, valueToUse, isSelected,
				hasFocus, row, column);
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton(e))
		{
			Object source = e.getSource();
			if (source instanceof JTable)
			{
				JTable table = (JTable) source;
				int column = table.getSelectedColumn();
				int row = table.getSelectedRow();
				if(column==CSETTreeModel.HELP_COLUMN)
				{
					// The cast relies on the help column holding URL values, as the tree model
					// declares for that column.
					URL url = (URL) table.getValueAt(row,CSETTreeModel.HELP_COLUMN);
					if(url!=null)
					{
						try
						{
							BrowserLauncher.openURL(url.toExternalForm());
						} catch(IOException e1)
						{
							// A failed browser launch is only printed, so the click has no visible
							// effect.
							e1.printStackTrace();
						}
					}

				}
			}
		}
	}

	// Though we only use mouse clicks, we need to override abstract methods from MouseListener.

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}
}

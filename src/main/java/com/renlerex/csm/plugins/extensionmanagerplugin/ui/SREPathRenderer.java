package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.AccountExtensionTableModel;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.saf.core.ui.SafTable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * The renderer for the SRE cell in account extensions page.
 * <p>
 * This class is in charge of showing SRE file (if it is saved) in the tooltip.
 */
public class SREPathRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = 1L;

  /**
   * Column index in table for SRE file.
   */
  private static final int EXTENSION_NAME = 0;

  /**
   * The SRE file's absolute path.
   */
  private String filePathTooltip = null;

  /**
   * The SRE.
   */
  private SRE sre;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // The table model must be an AccountExtensionTableModel whose row objects are SREs, otherwise
    // the casts fail. One renderer is shared by all cells, so these fields hold the last rendered
    // row.
    sre = (SRE) ((AccountExtensionTableModel) table.getModel()).getSelectedObject(row);

    // Only an SRE backed by an existing file has a path to show.
    if (sre != null && sre.getFile() != null && sre.getFile().exists()) {
      filePathTooltip = sre.getFile().getAbsolutePath();
    }
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }

  /**
   * Returns the SRE file's absolute path of the current SRE of selected row in account
   * extensions page.
   *
   * @param eve the mouse event of hovering to cell of SRE
   */
  @Override
  public String getToolTipText(MouseEvent eve) {
    // Uses the account extensions view's table rather than a table passed in. That view's
    // singleton is created on first use.
    SafTable extensionsTable =
        AccountExtensionsView.getInstance().getPanel().getExtensionsTable();
    TableColumnModel columnModel = extensionsTable.getColumnModel();
    // Tooltips appear only over the extension name column, and only while the last rendered SRE
    // still has an existing file.
    if (columnModel.getColumnIndexAtX(eve.getPoint().x) == EXTENSION_NAME && sre != null
        && sre.getFile() != null && sre.getFile().exists()) {
      return filePathTooltip;
    } else {
      return null;
    }
  }
}

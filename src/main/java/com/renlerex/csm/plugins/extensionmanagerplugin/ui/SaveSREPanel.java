/*
 * A save panel that lists SREs, one checkbox per row, and saves each checked SRE when committed.
 * getFile and getDisplayName give the base panel each SRE's file and display name.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.saf.core.ui.AbstractMultiFileSavePanel;

import java.awt.HeadlessException;
import java.io.File;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Icon;

public class SaveSREPanel<T> extends AbstractMultiFileSavePanel<T> {

  /**
   * Generated id.
   */
  private static final long serialVersionUID = 1L;

  public SaveSREPanel(String title, Icon icon, Vector<?> sres, boolean showHeader)
      throws HeadlessException {
    super(title, icon, (Collection) sres, showHeader);
    setOrder(250);
  }

  protected File getFile(Object sre) {
    SRE sreObj = (SRE) sre;
    return sreObj.getFile();
  }

  protected String getDisplayName(Object sre) {
    SRE sreObj = (SRE) sre;
    return sreObj.getSreName();
  }

  @Override
  public boolean commit() {
    boolean okPressed = true;
    int rowCount = this.getTable().getRowCount();
    // Rows are visited in order, and the loop stops at the first save that returns false, which
    // commit then returns. Column 0 holds the checkbox value and column 1 holds the SRE.
    for (int row = 0; row < rowCount && okPressed; row++) {
      boolean value = (Boolean) this.getTable().getValueAt(row, 0);
      if (value) {
        SRE sre = (SRE) this.getTable().getValueAt(row, 1);
        ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();
        if (sre != null) {
          plugin.setSre(sre);
          File file = sre.getFile();
          boolean isFileExists = file != null && file.exists();
          // An SRE with no file, or whose file is missing, goes through save-as. One with an
          // existing file is saved in place only when modified and is otherwise left alone.
          if (!isFileExists) {
            okPressed = plugin.saveSreAs(sre);
          } else {
            if (isFileExists && sre.isModified()) {
              okPressed = plugin.saveSre(sre, file);
            }
          }
        }
      }
    }
    return okPressed;
  }
}

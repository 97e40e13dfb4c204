/*
 * A single, lazily created view that holds the extension manager panel under an icon and an empty
 * toolbar, and starts with no SRE shown.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.views;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.ExtensionManagerViewPanel;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.DefaultViewToolBar;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Extension manager view.
 *
 */
public class ExtensionManagerView extends DefaultView {

  private static ExtensionManagerView instance = null;

  private ExtensionManagerViewPanel panel;

  private ExtensionManagerView(ExtensionManagerPlugin plugin) {
    super("com.renlerex.csm.CSM.extensionmanagerview",
        plugin.getString("ExtensionManagerView.NAME"), 1);
    this.panel = new ExtensionManagerViewPanel(this);
    // Assigned inside the constructor as well, so any getInstance call made during the rest of the
    // setup returns this object.
    instance = this;

    ResourceBundle res = ExtensionManagerPlugin.getInstance().getResources();
    String name = res.getString("ExtensionManagerView.SMALL_ICON");
    // Unlike in the account extensions view, the icon name here is resolved relative to
    // ExtensionManagerPlugin's package.
    URL url = ExtensionManagerPlugin.class.getResource(name);
    setIcon(new ImageIcon(url));

    DefaultViewToolBar tb =
        new DefaultViewToolBar(plugin.getString("ExtensionManagerView.NAME"));
    setToolBar(tb);
    // getViewPanel is overridden to return the panel built above, so the view panel is that same
    // object.
    setViewPanel(getViewPanel());

    getViewPanel().setSre(null);
  }

  @Override
  public ExtensionManagerViewPanel getViewPanel() {
    return this.panel;
  }

  public static ExtensionManagerView getInstance() {
    if (instance == null) {
      instance = new ExtensionManagerView(ExtensionManagerPlugin.getInstance());
    }
    return instance;
  }
}

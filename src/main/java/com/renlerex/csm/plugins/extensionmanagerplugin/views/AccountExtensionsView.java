/*
 * A single, lazily created view for the account extensions page. It holds an
 * AccountExtensionsViewPanel, an icon taken from the plugin's resources, and a toolbar of the
 * plugin's new, open, close, save, save-as and export-as-jar actions. Other code reaches the panel
 * through getInstance().getPanel(), as the SRE path renderer does to build its tooltip.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.views;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.AccountExtensionsViewPanel;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.DefaultViewToolBar;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * View for the account extensions page.
 *
 * @see ExtensionManagerView
 */
public class AccountExtensionsView extends DefaultView {

  private static AccountExtensionsView instance = null;

  private AccountExtensionsViewPanel panel;

  public static AccountExtensionsView getInstance() {
    if (instance == null) {
      instance = new AccountExtensionsView(ExtensionManagerPlugin.getInstance());
    }
    return instance;
  }

  public AccountExtensionsViewPanel getPanel() {
    return panel;
  }

  private AccountExtensionsView(ExtensionManagerPlugin plugin) {
    super("com.renlerex.csm.CSM.accountextensionview",
        plugin.getString("AccountExtensionView.NAME"), 1);
    this.panel = new AccountExtensionsViewPanel(this);
    // Set here as well as in getInstance, so code that runs later in this constructor and calls
    // getInstance gets this object instead of building a second one.
    instance = this;

    ResourceBundle res = ExtensionManagerPlugin.getInstance().getResources();
    String name = res.getString("AccountExtensionView.SMALL_ICON");
    // Class.getResource resolves the icon name from the bundle relative to this class's package.
    URL url = AccountExtensionsView.class.getResource(name);
    setIcon(new ImageIcon(url));

    DefaultViewToolBar tb =
        new DefaultViewToolBar(plugin.getString("AccountExtensionView.NAME"));
    tb.add(plugin.getNewAction());
    tb.addSeparator();
    tb.add(plugin.getOpenAction());
    tb.add(plugin.getCloseAction());
    tb.add(plugin.getSaveExtensionAction());
    tb.add(plugin.getSaveAsExtensionAction());
    tb.add(plugin.getExportAsJarAction());
    setToolBar(tb);
    setViewPanel(getPanel());
  }

  /**
   * Plugin state changes are ignored by this view.
   */
  public void update(PluginStateChangedEvent event) {
  }

}

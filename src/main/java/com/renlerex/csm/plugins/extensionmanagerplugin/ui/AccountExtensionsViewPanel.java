/*
 * Hosts a single-selection table of SREs and turns table selection into CurrentSREChanged plugin
 * events, so actions and views react to the selected row. The table and the panel are built lazily
 * and cached, and the constructor triggers both. addSre appends a row through the table model and
 * selects it, which in turn fires the selection event. getCurrentSre reads the selection back
 * through the model for actions that need the active SRE.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.AccountExtensionTableModel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.core.ViewPanel;
import com.renlerex.saf.core.ui.SafTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Panel for the Extension Manager view.
 */
public class AccountExtensionsViewPanel extends ViewPanel
{
    private static final long serialVersionUID = 1L;
    private AccountExtensionTableModel extensionModel = new AccountExtensionTableModel();
    private SafTable        extensionTable   = null;
    private JPanel          panel            = null;
    /**
     * Index of the missing-extension column, passed to the table's getColumn so that column can be
     * narrowed.
     */
    private static final int EXTENSION_MISSING = 2;

    /**
     * Panel for extension manager view
     * @param view the view of the panel
     */
    public AccountExtensionsViewPanel(IView view)
    {
        super(view);
        add( getAccountExtensionPanel(), BorderLayout.CENTER );
    }

    public SRE getCurrentSre() {

        // getSelectedRow gives -1 when nothing is selected; the model's getSelectedObject decides
        // what that index maps to.
        int selectedRow = extensionTable.getSelectedRow();
        AccountExtensionTableModel model = (AccountExtensionTableModel) extensionTable.getModel();
        return (SRE) model.getSelectedObject( selectedRow );
    }

    /**
     * Creates the extension panel
     * @return the extension panel.
     */
    private JPanel getAccountExtensionPanel()
    {
        if( panel == null )
        {
            panel = new JPanel(new GridBagLayout());

            GridBagConstraints gridBagConstraintsExt = new GridBagConstraints(0,
                                                           0,
                                                           1,
                                                           1,
                                                           1.0,
                                                           1.0,
                                                           GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.BOTH,
                                                           new Insets(0, 0, 0, 0),
                                                           0,
                                                           0);

            JScrollPane extPane = Ui.createScrollPane(getExtensionsTable(),
                                                      10,
                                                      true);
            panel.add(extPane, gridBagConstraintsExt);
        }

        // The listener is registered on every call, outside the lazy block. The constructor calls
        // this method once, so a single listener is attached.
        getExtensionsTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged( ListSelectionEvent e ) {
                // Acts only on the final event of a drag or multi-step change.
                // getMinSelectionIndex is -1 when nothing is selected, and the model's answer for
                // that index is passed on. A null object still fires the event, so listeners learn
                // the selection was cleared.
                if( !e.getValueIsAdjusting() ) {
                    int row = getExtensionsTable().getSelectionModel().getMinSelectionIndex();
                    Object object = extensionModel.getSelectedObject( row );
                    // Rows holding any other object type fire nothing.
                    if (object instanceof SRE || object == null) {
                        SREPluginStateChangedEvent sreEvent = new SREPluginStateChangedEvent( extensionModel,
                                ExtensionManagerPlugin.getInstance(), SREPluginStateChangedEvent.Type.CurrentSREChanged,
                                (SRE) object );
                        ExtensionManagerPlugin.getInstance().firePlugInStateChangedEvent( sreEvent );
                    }
                }

            }
        } );


        return panel;
    }
    
    public void addSre(SRE sre) {
        SafTable table = getExtensionsTable();

        AccountExtensionTableModel model = (AccountExtensionTableModel) table.getModel();
        // The row count before the add is the new row's index if the model appends. For example,
        // with 3 rows the new SRE lands at index 3 and that row is selected.
        int lastRow = table.getRowCount();
        model.addSRE( sre );

        ListSelectionModel selectionModel = table.getSelectionModel();
        // In single-selection mode this replaces the previous selection, so the listener fires
        // CurrentSREChanged for the new SRE.
        selectionModel.addSelectionInterval(lastRow, lastRow);
    }

    /**
     * Returns the extensions table panel
     * @return JTable - Table representing the extensions
     */
    public SafTable getExtensionsTable()
    {
        if (extensionTable == null)
        {
            extensionTable = new SafTable(extensionModel);
            extensionTable.setEditable(false);
            extensionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // String cells use SREPathRenderer and ImageIcon cells use MissingLinkRenderer.
            extensionTable.setDefaultRenderer(String.class, new SREPathRenderer());

            TableColumn missingExtensionColumn = extensionTable.getColumn(EXTENSION_MISSING);

            // Preferred and maximum width are both 40 pixels, so the column can shrink but never
            // grow past 40, even though it is resizable.
            final int preferredWidth = 40;
            missingExtensionColumn.setPreferredWidth( preferredWidth );
            missingExtensionColumn.setMaxWidth( preferredWidth );
            missingExtensionColumn.setResizable( true );
            extensionTable.setDefaultRenderer( ImageIcon.class, new MissingLinkRenderer() );
        }

        return extensionTable;
    }
}

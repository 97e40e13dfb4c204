/*
 * Renders a table cell as one of two things. If the row's resource file is missing on disk, it
 * shows a red-triangle icon with a tooltip naming the file; otherwise it shows a checkbox for the
 * boolean export flag. One panel instance serves every cell, swapping its single child between the
 * label and the checkbox on each call. The cell gets new content only while the extensions view
 * has a current SRE.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreResource;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

final class ExportColumnRenderer extends JPanel implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;

    private final ExtensionManagerPlugin plugin     = ExtensionManagerPlugin.getInstance();
    /**
     * The icon path comes from the plugin's strings. getIcon returns null if the resource is
     * absent, which leaves the label without an icon.
     */
    private final ImageIcon              redTriangle= getIcon(plugin.getString("ExtensionManager.MissingLink.RedTriangle"));
    private final JLabel                 label      = new JLabel(redTriangle, SwingConstants.CENTER);
    private final JCheckBox              chkBox     = new JCheckBox();

    public ExportColumnRenderer()
    {
        setLayout(new BorderLayout());
    }

    private static ImageIcon getIcon(String path)
    {
        URL url = ExportColumnRenderer.class.getResource(path);
        if (url != null)
        {
            return new ImageIcon(url);
        }
        return null;
    }

    @Override
    public void setBackground(Color background)
    {
        super.setBackground(background);
        // JPanel's constructor can call setBackground before the field initializers run, so chkBox
        // may still be null here.
        if (chkBox != null)
        {
            chkBox.setBackground(background);
        }
    }

    @Override
    public void setForeground(Color foreground)
    {
        super.setForeground(foreground);

        // Foreground is copied only to a checkbox that is currently enabled.
        if (chkBox != null && chkBox.isEnabled())
        {
            chkBox.setForeground(foreground);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        // Column 1 is pinned to 25 pixels each time a cell is rendered.
        TableColumn col = table.getColumnModel().getColumn(1);
        col.setPreferredWidth( 25 );
        col.setMaxWidth( 25 );

        SRE sre = AccountExtensionsView.getInstance().getPanel().getCurrentSre();
        boolean hasMissingFile = false;
        // With no current SRE, the panel is returned with whatever child and tooltip the
        // previously rendered cell left.
        if( sre != null ) {
            // Column 0 of the row must hold an SreResource, or the cast throws.
            SreResource sres = (SreResource) table.getModel().getValueAt( row, 0 );
            Resource resourceFile = sres.getResourceFile();

            if( !resourceFile.exists() ) {
                hasMissingFile = true;
            }

            this.setToolTipText( "" );

            if( hasMissingFile ) {
                this.removeAll();
                this.add( label );

                this.setToolTipText( plugin.getString( "ExtensionManager.MissingLink.RedTriangle.Tooltip", new Object[] { resourceFile.getName() } ) );
            } else {
                // Only file-backed resources show the cell value; other resources render unchecked
                // and, once setEnabled runs below, disabled.
                chkBox.setSelected( resourceFile instanceof ResourceFile ? (boolean) value : false );

                if( !(resourceFile instanceof ResourceFile) ) {
                    this.setForeground( Color.GRAY );
                }

                // The tooltip follows the checkbox state, so resources that are not file-backed
                // always get the not-export text.
                if( chkBox.isSelected() ) {
                    this.setToolTipText( plugin.getString( "ExtensionViewPanel.Export.ChkBxText" ) );
                } else {
                    this.setToolTipText( plugin.getString( "ExtensionViewPanel.NotExport.ChkBxText" ) );
                }

                chkBox.setEnabled( resourceFile instanceof ResourceFile );
                
                this.removeAll();
                this.add( chkBox );
            }
        }

        return this;
    }
}

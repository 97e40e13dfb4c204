/*
 * Renders a table cell for an SreResource as a link-state icon with a bold display name above the
 * resource's location. The display name is the resource name unless the resource is a ruleset,
 * classification or ITO whose model opens, in which case the model's display name is used. The
 * icon and its tooltip depend on whether the resource has links, whether it exists, and whether
 * the account extensions view's current SRE reports broken links for it. getToolTipText then
 * chooses the link tooltip or the full path depending on where the mouse is.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreResource;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.resource.ResourceUtils;
import com.renlerex.saf.core.ui.PerspectivePanel;
import com.renlerex.saf.plugins.classificationplugin.Classification;
import com.renlerex.saf.plugins.itoplugin.data.ItoSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceAndPathRenderer extends JPanel implements TableCellRenderer
{
    private static final long serialVersionUID = 1L;
    private final JLabel imageLabel = new JLabel();
    private final JTextField fileNameField = new JTextField();
    private final JTextField pathField = new JTextField();
    private ImageIcon icon;
    private ImageIcon emptyIcon;
    private Icon brokenIcon;
    /**
     * Icon tooltip set by the last render and read by getToolTipText; null when the resource has
     * no links, is missing or failed to load.
     */
    private String linkedTip;
    private String fileAndPathTooltip; // Tooltip for both path and file name
    
    private static final ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();
    private static final Logger LOG = LoggerFactory.getLogger(ResourceAndPathRenderer.class);

    public ResourceAndPathRenderer()
    {
        setLayout(new GridBagLayout());

        Border emptyBorder = BorderFactory.createEmptyBorder();
        // Each icon is null if its resource path does not resolve.
        icon = getIcon(plugin.getString("SRE.LinkIcon"));
        brokenIcon = getIcon(plugin.getString("SRE.BrokenLinkIcon"));
        emptyIcon = getIcon(plugin.getString("SRE.EmptyIcon"));
        fileNameField.setBorder(emptyBorder);
        pathField.setBorder(emptyBorder);
        fileNameField.setOpaque(false);
        Font font = fileNameField.getFont();
        // The name is bold and two points larger; later renders derive new styles from this font
        // while keeping its size.
        fileNameField.setFont(font.deriveFont(Font.BOLD, font.getSize() + 2));
        pathField.setOpaque(false);

        // The icon spans both rows in column 0 with no horizontal weight, so the name and path
        // fields in column 1 take the spare width.
        GridBagConstraints gbc =
            new GridBagConstraints(0, 0, 1, 2, 0, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 5, 0,
                    5), 0, 0);
        imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        imageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

        add(imageLabel, gbc);

        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(fileNameField, gbc);
        gbc.gridy = 1;
        gbc.insets = new Insets(0, 5, 5, 5);
        add(pathField, gbc);
    }

    private ImageIcon getIcon(String path)
    {
        ImageIcon icon = null;
        URL res = getClass().getResource(path);
        if (res != null) {
            icon = new ImageIcon(res);
        }
        return icon;
    }

    /**
     * Passes the state to all three children so a disabled cell greys out the icon, name and path
     * together.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        imageLabel.setEnabled(enabled);
        fileNameField.setEnabled(enabled);
        pathField.setEnabled(enabled);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        
        if (value instanceof SreResource) {
            SreResource sreResource = (SreResource) value;
            Resource resource = sreResource.getResourceFile();
            String displayName = resource.getName();
            String prettyLocation = ResourceUtils.getPrettyLocation(resource);
            // Starts as the raw location and is then replaced by the absolute file path for a
            // ResourceFile, or by the pretty location plus the name otherwise.
            fileAndPathTooltip = resource.getLocation();
            String resourceType = resource.getType();
            
            try {
                if (resource instanceof ResourceFile  ) {
                    fileAndPathTooltip = ((ResourceFile) resource).getFile().getAbsolutePath();
                } else {
                    fileAndPathTooltip = prettyLocation + resource.getName();
                }
                
                // The type string is compared with enum constant names; for example, a type of
                // "Ruleset" opens a ConstraintModel to read its display name.
                if (resourceType.equals(SreResourceTablePanel.SREResourceType.Ruleset.name())) {
                    ConstraintModel cm = Model.openModel(resource, false);
                    if (cm != null) {
                        displayName = cm.getDisplayName();
                    }
                }
                if (resourceType.equals(SreResourceTablePanel.SREResourceType.Classification.name()))
                {
                    Classification classification = Classification.openClassification(resource);
                    if (classification != null) {
                        displayName = classification.getDisplayName();
                    }
                }
                if (resourceType
                    .equals(SreResourceTablePanel.SREResourceType.InformationTakeoff.name()))
                {
                    ItoSettings ito = Model.openModel(resource, false);
                    if (ito != null) {
                        displayName = ito.getDisplayName();
                    }
                }
                
                // The SRE comes from the account extensions view, not from this table, so the icon
                // reflects whichever SRE that view holds as current.
                AccountExtensionsViewPanel panel = AccountExtensionsView.getInstance().getPanel();
                SRE sre = panel.getCurrentSre();
                // Cases: linked, existing and broken gives the broken icon with the broken links
                // as the tip; linked and existing gives the link icon with the links; linked but
                // missing gives the broken icon and no tip; no links gives the empty icon.
                if (sreResource.hasLinks()) {
                    boolean hasBrokenLinks = false;
                    if (sre != null) {
                        hasBrokenLinks = sre.getBrokenLinks(sreResource).size() > 0;
                        sre.hasMissingFiles();
                        sre.hasBrokenLinks();
                    }
                 
                    boolean exists = resource.exists();
                    Font font = fileNameField.getFont();
                    if (exists) {
                        // The font is derived at its current size, so repeated renders never grow
                        // it; the style argument replaces the old style, which also drops any
                        // italic left by a missing file.
                        fileNameField.setFont(font.deriveFont(Font.BOLD, font.getSize()));
                        if (hasBrokenLinks) {
                            imageLabel.setIcon(brokenIcon);
                            linkedTip =
                                plugin.getString(
                                    "ResourceAndPathRenderer.BrokenLinkedIcon.Tooltip",
                                    new Object[] {sre.getBrokenLinks(sreResource)});
                        } else {
                            imageLabel.setIcon(icon);
                            linkedTip =
                                plugin.getString("ResourceAndPathRenderer.LinkedIcon.Tooltip",
                                    new Object[] {sreResource.getLinks()});
                        }
                    } else {
                        // A missing file gets a bold italic name, the broken icon and no link
                        // tooltip.
                        fileNameField.setFont(font.deriveFont(Font.BOLD | Font.ITALIC, font.getSize()));
                        imageLabel.setIcon(brokenIcon);
                        linkedTip = null;
                    }
                } else {
                    fileNameField.setFont(fileNameField.getFont().deriveFont(Font.BOLD));
                    imageLabel.setIcon(emptyIcon);
                    linkedTip = null;
                }
            } catch (Throwable e) {
                LOG.debug("Error in reading  : " + resource.getName() + ", " + e);
                imageLabel.setIcon(emptyIcon);
                linkedTip = null;
            }

            // These run after the try, so even a failed load still shows a name and location.
            fileNameField.setText(displayName);
            pathField.setText(prettyLocation);
            imageLabel.setToolTipText(linkedTip);
        } else {
            // Values that are not SreResource blank the cell; the two tooltip fields keep their
            // values from the previous render.
            imageLabel.setIcon(emptyIcon);
            fileNameField.setText("");
            pathField.setText("");
        }

        return this;
    }

    /**
     * The point is relative to the panel. Points left of the icon label's width use linkedTip, but
     * only while the link or broken icon is shown. Points exactly on that width change nothing, so
     * super returns whatever tooltip was set last.
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        Icon imageLabelIcon = imageLabel.getIcon();
        Point p = e.getPoint();

        if (p.x < imageLabel.getWidth()) {
            if (imageLabelIcon != null) {
                if (imageLabelIcon.equals(icon) || imageLabelIcon.equals(brokenIcon)) {
                    setToolTipText(linkedTip);
                }
            }
        } else if (p.x > imageLabel.getWidth()) {
            // Panel-relative x is compared with the fields' right edges, so a point anywhere left of
            // either edge counts.
            if (p.x < pathField.getX() + pathField.getWidth()
                || p.x < fileNameField.getX() + fileNameField.getWidth()) {
                setToolTipText(fileAndPathTooltip);
            }
        }
        return super.getToolTipText(e);
    }
    
    /**
     * The null check is needed because JPanel's constructor sets colours through the look and feel
     * before this class's field initializers run.
     */
    @Override
    public void setBackground(Color bg)
    {
        super.setBackground(bg);
        if (fileNameField != null) {
            fileNameField.setBackground(bg);
            pathField.setBackground(bg);
            imageLabel.setBackground(bg);
        }
    }
    
    /**
     * For the same reason as setBackground, the child fields may still be null here. fileNameField
     * keeps its own foreground, and the path is drawn one step brighter than the icon label.
     */
    @Override
    public void setForeground(Color fg)
    {
        if (!fg.equals(Color.WHITE)) {
            // Any colour other than white is replaced with the view text colour
            fg = PerspectivePanel.VIEW_TEXT_COLOR;
        }
        super.setForeground(fg);
        if (fileNameField != null) {
            pathField.setForeground(fg.brighter());
            imageLabel.setForeground(fg);
        }
    }
}

/*
 * Builds the extension manager view: a scrollable root panel with a header row (a read-only name
 * field and two warning labels) above a grid of seven resource tables. The constructor builds the
 * whole tree at once through the lazy getters, so panels, rootPanel and both labels exist before
 * setSre or updateErrorLabels is called. setSre fills every table from the given SRE, or hides all
 * content when the SRE is null. updateErrorLabels shows or clears the missing-files and
 * broken-link warnings. Selecting a row in the roles table passes that role's file to four of the
 * other tables as a filter.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreResource;
import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.core.ViewPanel;
import com.renlerex.saf.core.ui.SafTable;
import com.renlerex.saf.plugins.checkingplugin.CheckingPlugin;
import com.renlerex.saf.plugins.classificationplugin.ClassificationPlugin;
import com.renlerex.saf.plugins.itoplugin.ItoPlugin;
import com.renlerex.saf.plugins.presentationplugin.PresentationPlugin;
import com.renlerex.saf.plugins.roleplugin.RolePlugin;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ExtensionManagerViewPanel extends ViewPanel
{
    private static final long serialVersionUID = 1L;
    
    private JPanel rootPanel;
    /**
     * All seven tables in creation order; setSre walks this array, so it stays null until
     * getTablePanel has run.
     */
    private SreResourceTablePanel[] panels;
    /**
     * Created in getMessagePanel rather than eagerly, so getSreNameField returns null until then.
     */
    private JTextField sreNameField;
    private JLabel sreLinkedFilesLabel;
    private JLabel sreBrokenLinkLabel;

    private JPanel messagePanel;
    private JPanel tablePanel;

    public ExtensionManagerViewPanel(IView view)
    {
        super(view);
        
        // Row 1 with weight 1 in both directions and BOTH fill lets the scroll pane take all the
        // spare space in this panel.
        GridBagConstraints gbc = new GridBagConstraints(0, 1,
            1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0,
                5), 0, 0);
        setLayout(new GridBagLayout());
        // getRootPanel builds the whole content tree here, which is why the other fields are
        // non-null once construction ends.
        JScrollPane scrollPane = new JScrollPane(getRootPanel());
        scrollPane.setBorder(null);
        add(scrollPane, gbc);       
        setSize(600, 600);
    }
    
    /**
     * Builds the table grid only once and also fills panels; any later call returns the same
     * instance.
     */
    private JPanel getTablePanel()
    {
        if (tablePanel == null) {
            tablePanel = new JPanel(new GridBagLayout());
            
            Icon rulesetIcon = CheckingPlugin.getInstance().getIcon("constraintSet_16.gif");
            Icon classificationIcon = ClassificationPlugin.getInstance().getIcon(
                "classification_16.gif");
            Icon itoIcon = ItoPlugin.getInstance().getIcon("ito_16.gif");
            Icon summaryReportIcon = CheckingPlugin.getInstance().getIcon(
                "summary_report_16.png");
            Icon coordinationReportIcon = PresentationPlugin.getInstance().getIcon(
                "coordination_report_templates_16.png");
            Icon roleIcon = RolePlugin.getInstance().getIcon("roles_16.png");

            // The trailing integer differs per table (2 for roles, 4 for the filterable tables, 1
            // for both report templates) and is passed straight to SreResourceTablePanel.
            SreResourceTablePanel rolesPanel =
                new SreResourceTablePanel(SreResourceTablePanel.SREResourceType.Role, roleIcon, 2);
            SreResourceTablePanel rulesetPanel =
                new SreResourceTablePanel(SreResourceTablePanel.SREResourceType.Ruleset,
                    rulesetIcon, 4);
            SreResourceTablePanel classificationPanel =
                new SreResourceTablePanel(
                    SreResourceTablePanel.SREResourceType.Classification, classificationIcon, 4);
            SreResourceTablePanel itoPanel =
                new SreResourceTablePanel(
                    SreResourceTablePanel.SREResourceType.InformationTakeoff, itoIcon, 4);
            SreResourceTablePanel itoTemplatePanel =
                new SreResourceTablePanel(
                    SreResourceTablePanel.SREResourceType.InformationTakeoffTemplate, itoIcon, 4);
            SreResourceTablePanel summaryReportPanel =
                new SreResourceTablePanel(
                    SreResourceTablePanel.SREResourceType.SummaryReportTemplate,
                    summaryReportIcon, 1);
            SreResourceTablePanel coordinationReportPanel =
                new SreResourceTablePanel(
                    SreResourceTablePanel.SREResourceType.CoordinationReportTemplate,
                    coordinationReportIcon, 1);

            panels = new SreResourceTablePanel[] {rolesPanel, rulesetPanel, classificationPanel,
                itoPanel, itoTemplatePanel, summaryReportPanel, coordinationReportPanel};
            
            for (SreResourceTablePanel panel : panels) {
                panel.addSREPanelMouseListener();
            }

            // Only the roles table drives filtering; the other tables' selections affect nothing
            // here.
            SafTable rolesTable = rolesPanel.getTable();
            final ListSelectionModel tableSelectionModel = rolesTable.getSelectionModel();
            tableSelectionModel.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Skipping adjusting events means a mouse drag gives one update when the
                    // button is released, not one per row crossed.
                    if (!e.getValueIsAdjusting()) {
                        // An empty selection gives -1, even when the anchor stays on the row just
                        // deselected, which passes a null file and clears the filter. Otherwise the
                        // anchor is used directly as an index into getFiles(), so the table's row
                        // order must match that list.
                        int index = tableSelectionModel.isSelectionEmpty() ? -1
                            : tableSelectionModel.getAnchorSelectionIndex();
                        List<SreResource> roles = rolesPanel.getFiles();
                        SreResource sreResource = index >= 0 ? roles.get(index) : null;
                        // Stays null when the role is not backed by a ResourceFile, which clears
                        // the filter just as an empty selection does.
                        File file = null;
                        if (sreResource != null) {
                            Resource resourceFile = sreResource.getResourceFile();
                            if (resourceFile instanceof ResourceFile) {
                                file = ((ResourceFile)resourceFile).getFile();
                            }
                        }
                        // Only the ruleset, classification, ITO and ITO template tables are
                        // filtered by role; the roles table and both report tables keep their full
                        // contents.
                        rulesetPanel.setSelectedRole(file);
                        classificationPanel.setSelectedRole(file);
                        itoPanel.setSelectedRole(file);
                        itoTemplatePanel.setSelectedRole(file);
                    }
                }
            });

            // Column 0 stacks roles, ITO, classification and summary report in rows 0 to 3. Column
            // 1 holds the ruleset table across rows 0 and 1, then the ITO template in row 2 and
            // the coordination report in row 3, so the two columns end level.
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5,
                    5), 0, 0);
            tablePanel.add(rolesPanel, gbc);
            gbc.gridy++;
            tablePanel.add(itoPanel, gbc);
            gbc.gridy++;
            tablePanel.add(classificationPanel, gbc);
            gbc.gridy++;
            tablePanel.add(summaryReportPanel, gbc);
            gbc.gridx++;
            gbc.gridy = 0;
            // Height 2 makes the ruleset table as tall as roles plus ITO beside it; gridheight is
            // set back to 1 below so the later cells take one row each.
            gbc.gridheight = 2;
            tablePanel.add(rulesetPanel, gbc);
            gbc.gridy += 2;
            gbc.gridheight = 1;
            tablePanel.add(itoTemplatePanel, gbc);
            gbc.gridy++;
            tablePanel.add(coordinationReportPanel, gbc);
            
        }
        return tablePanel;
    }
    
    /**
     * Needs sreNameField to exist because it copies that field's font, so getMessagePanel must
     * create the field before either label.
     */
    private void initializeLabel(JLabel label)
    {
        // Use the name field's font, in bold
        Font font = getSreNameField().getFont();
        label.setSize(60, 25);
        label.setIconTextGap(10);
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
        label.setFont(font.deriveFont(Font.BOLD, font.getSize()));
        label.setBackground(new Color(235, 231, 38));
    }
    
    public JTextField getSreNameField()
    {
        return sreNameField;
    }
    
    private JPanel getMessagePanel()
    {
        if (messagePanel == null) {
            messagePanel = new JPanel(new GridBagLayout());
            sreNameField = new JTextField();
            sreNameField.setEditable(false);
            sreNameField.setOpaque(false);
            sreNameField.setBorder(BorderFactory.createEmptyBorder());
            Font font = sreNameField.getFont();
            // Read-only, borderless and transparent so the name reads as a heading, four points
            // larger than the default font.
            sreNameField.setFont(font.deriveFont(Font.PLAIN, font.getSize() + 4));

            sreBrokenLinkLabel = new JLabel();
            initializeLabel(sreBrokenLinkLabel);
            sreLinkedFilesLabel = new JLabel();
            initializeLabel(sreLinkedFilesLabel);

            // All three header cells get weightx 1, so they share the row's width.
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5,
                    5), 0, 0);
            gbc.fill = GridBagConstraints.BOTH;
            messagePanel.add(sreNameField, gbc);
            gbc.gridx++;
            messagePanel.add(sreLinkedFilesLabel, gbc);
            gbc.gridx++;
            messagePanel.add(sreBrokenLinkLabel, gbc);
            gbc.gridx = 0;
            // The panel is also added to this view at row 0. A Swing component has only one
            // parent, so the later rootPanel.add in getRootPanel moves it into rootPanel.
            add(messagePanel, gbc);
        }
        return messagePanel;
    }

    /**
     * The header row fills only horizontally and has no vertical weight, so all extra height goes
     * to the table grid in row 1.
     */
    private JPanel getRootPanel()
    {
        if (rootPanel == null) {
            rootPanel = new JPanel(new GridBagLayout());
            GridBagConstraints constraints =
                new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5,
                        5), 0, 0);
            GridBagConstraints constraints2 =
                new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(5, 5, 5,
                        5), 0, 0);
            rootPanel.add(getMessagePanel(), constraints);
            rootPanel.add(getTablePanel(), constraints2);
        }
        return rootPanel;
    }
    
    /**
     * Sets the label held in sreLinkedFilesLabel; passing null text and a null icon blanks it.
     */
    public void setSreMissingFilesLabelValues(String text, Icon icon)
    {
        sreLinkedFilesLabel.setText(text);
        sreLinkedFilesLabel.setIcon(icon);
        sreLinkedFilesLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    }
    
    /**
     * Sets the label held in sreBrokenLinkLabel; passing null for both blanks it.
     */
    public void setSreMissingLinkLabelValues(String text, Icon icon)
    {
        sreBrokenLinkLabel.setText(text);
        sreBrokenLinkLabel.setIcon(icon);
        sreBrokenLinkLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    }
    
    /**
     * Relies on the constructor having built rootPanel and panels. A null SRE only hides the
     * content, and the tables keep their previous data.
     */
    public void setSre(SRE sre)
    {
        rootPanel.setVisible(sre != null);
        
        if (sre != null) {
            for (SreResourceTablePanel panel : panels) {
                panel.setPanelsWithResources(sre);
                // Each table is filled from the SRE before its actions are updated.
                panel.setActionsEnabled();
            }
        }
    }

    /**
     * One red-triangle icon, found as a classpath resource through a plugin string, marks both
     * warnings; if the lookup fails, the messages show without an icon.
     */
    public void updateErrorLabels(SRE sre)
    {
        ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();
        URL resource =
            getClass().getResource(
                plugin.getString("ExtensionManager.MissingLink.RedTriangle"));
        Icon icon = null;
        if (resource != null) {
            icon = new ImageIcon(resource);
        }

        if (sre != null) {
            if (sre.hasMissingFiles()) {
                setSreMissingFilesLabelValues(
                    plugin.getString("SRETemplate.MissingFiles.Message"), icon);
            } else {
                setSreMissingFilesLabelValues(null, null);
            }
            if (sre.hasBrokenLinks()) {
                setSreMissingLinkLabelValues(
                    plugin.getString("SRETemplate.BrokenLink.Message"), icon);
            } else {
                setSreMissingLinkLabelValues(null, null);
            }
        } else {
            // With no SRE, both warnings are cleared.
            setSreMissingFilesLabelValues(null, null);
            setSreMissingLinkLabelValues(null, null);
        }
    }
}

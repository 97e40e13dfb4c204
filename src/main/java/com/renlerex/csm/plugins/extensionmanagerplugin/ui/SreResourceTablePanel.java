/*
 * Shows one kind of SRE resource (roles, rulesets, classifications, information takeoffs or one of
 * three Excel report template kinds) as a titled, name-sorted table with add and remove buttons, a
 * popup menu and an export check box on each row. The SREResourceType constant given to the
 * constructor supplies the actions, the chooser filter and the key under which the SRE keeps that
 * list, and it builds the FileTableModel. The add and remove actions change both the SRE's list
 * and the table model, update the SRE's modified flag, and fire a CurrentSREChanged state event
 * through the plugin. The constructor builds the table and its model, so setPanelsWithResources
 * can reload the rows from another SRE at any time after that. Rows linked to the role passed to
 * setSelectedRole are drawn in light blue.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreResource;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreResourceVector;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreUtils;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.ExtensionManagerView;
import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.ui.ToolBarButton;
import com.renlerex.sae.ui.Ui;
import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.saf.core.AbstractSafAction;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.ui.PerspectivePanel;
import com.renlerex.saf.core.ui.PopupMenuListener;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.core.ui.SafOpenDialog;
import com.renlerex.saf.core.ui.SafPopupMenu;
import com.renlerex.saf.core.ui.SafTable;
import com.renlerex.saf.plugins.checkingplugin.CheckingPlugin;
import com.renlerex.saf.plugins.classificationplugin.Classification;
import com.renlerex.saf.plugins.classificationplugin.ClassificationPlugin;
import com.renlerex.saf.plugins.itoplugin.ItoPlugin;
import com.renlerex.saf.plugins.itoplugin.data.ItoSettings;
import com.renlerex.saf.plugins.roleplugin.Role;
import com.renlerex.saf.plugins.roleplugin.RolePlugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SreResourceTablePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Model column indices, read by FileTableModel.getValueAt/setValueAt, FindFileAction and the
     * mouse listener; they must match the declaration order of FileTableModel.Columns.
     */
    private final static int RESOURCE_COLUMN = 0;

    private final static int EXPORT_CHECKBOX_COLUMN = 1;

    private final static Logger LOG = LoggerFactory.getLogger(SreResourceTablePanel.class);

    /**
     * Each constant ties one ResourceType to the resource keys of its add and remove actions, to a
     * chooser filter and to a file filter. Each call to a factory method creates new action
     * objects, so every panel gets its own actions bound to itself.
     */
    public enum SREResourceType
    {
        Role
        {
            RemoveAction getRemoveAction(SreResourceTablePanel panel)
            {
                return new RemoveAction(panel, "RemoveRoleAction", this);
            }

            AddAction getAddAction(SreResourceTablePanel panel)
            {
                // The chooser hides files of the right extension that the current SRE already
                // holds for this type.
                return new AddAction(
                        panel,
                        "AddRoleAction",
                        new ResourceTypeFilter(ResourceType.Role),
                        this);
            }

            FileTypeFilter getFileFilter()
            {
                return RolePlugin.ROLE_FILTER;
            }

            ResourceType getResourceType()
            {
                return ResourceType.Role;
            }

            FindFileAction getFindFileAction(SreResourceTablePanel panel)
            {
                return new FindFileAction(
                        panel,
                        "FindFileAction",
                        new ResourceTypeFilter(ResourceType.Role),
                        this);
            }
        },

        Ruleset
        {
            RemoveAction getRemoveAction(SreResourceTablePanel panel)
            {
                return new RemoveAction(panel, "RemoveRulesetAction", this);
            }

            AddAction getAddAction(SreResourceTablePanel panel)
            {
                return new AddAction(
                        panel,
                        "AddRulesetAction",
                        new ResourceTypeFilter(ResourceType.Ruleset),
                        this);
            }

            FileTypeFilter getFileFilter()
            {
                return CheckingPlugin.RULE_SET_FILTER;
            }

            ResourceType getResourceType()
            {
                return ResourceType.Ruleset;
            }

            FindFileAction getFindFileAction(SreResourceTablePanel panel)
            {
                return new FindFileAction(
                        panel,
                        "FindFileAction",
                        new ResourceTypeFilter(ResourceType.Ruleset),
                        this);
            }
        },

        InformationTakeoffTemplate
        {
            RemoveAction getRemoveAction(SreResourceTablePanel panel)
            {
                return new RemoveAction(panel, "RemoveItoTemplateAction", this);
            }

            AddAction getAddAction(SreResourceTablePanel panel)
            {
                return new AddAction(
                        panel,
                        "AddItoTemplateAction",
                        new ResourceTypeFilter(ResourceType.InformationTakeoffTemplate),
                        this);
            }

            FileTypeFilter getFileFilter()
            {
                // The three template kinds share the Excel filter, so only the constant chosen for
                // the panel tells their files apart.
                return FileTypeFilter.ALL_EXCEL_FILES_FILTER;
            }

            ResourceType getResourceType()
            {
                return ResourceType.InformationTakeoffTemplate;
            }

            FindFileAction getFindFileAction(SreResourceTablePanel panel)
            {
                return new FindFileAction(
                        panel,
                        "FindFileAction",
                        new ResourceTypeFilter(ResourceType.InformationTakeoffTemplate),
                        this);
            }
        },

        SummaryReportTemplate
        {
            RemoveAction getRemoveAction(SreResourceTablePanel panel)
            {
                return new RemoveAction(panel, "RemoveSummaryReportAction", this);
            }

            AddAction getAddAction(SreResourceTablePanel panel)
            {
                return new AddAction(
                        panel,
                        "AddSummaryReportAction",
                        new ResourceTypeFilter(ResourceType.SummaryReportTemplate),
                        this);
            }

            FileTypeFilter getFileFilter()
            {
                return FileTypeFilter.ALL_EXCEL_FILES_FILTER;
            }

            ResourceType getResourceType()
            {
                return ResourceType.SummaryReportTemplate;
            }

            FindFileAction getFindFileAction(SreResourceTablePanel panel)
            {
                return new FindFileAction(
                        panel,
                        "FindFileAction",
                        new ResourceTypeFilter(ResourceType.SummaryReportTemplate),
                        this);
            }
        },

        CoordinationReportTemplate
        {
            RemoveAction getRemoveAction(SreResourceTablePanel panel)
            {
                return new RemoveAction(panel, "RemoveCoordinationReportAction", this);
            }

            AddAction getAddAction(SreResourceTablePanel panel)
            {
                return new AddAction(
                        panel,
                        "AddCoordinationReportAction",
                        new ResourceTypeFilter(ResourceType.CoordinationReportTemplate),
                        this);
            }

            FileTypeFilter getFileFilter()
            {
                return FileTypeFilter.ALL_EXCEL_FILES_FILTER;
            }

            ResourceType getResourceType()
            {
                return ResourceType.CoordinationReportTemplate;
            }

            FindFileAction getFindFileAction(SreResourceTablePanel panel)
            {
                return new FindFileAction(
                        panel,
                        "FindFileAction",
                        new ResourceTypeFilter(ResourceType.CoordinationReportTemplate),
                        this);
            }
        },

        Classification
        {
            RemoveAction getRemoveAction(SreResourceTablePanel panel)
            {
                return new RemoveAction(panel, "RemoveClassificationAction", this);
            }

            AddAction getAddAction(SreResourceTablePanel panel)
            {
                return new AddAction(
                        panel,
                        "AddClassificationAction",
                        new ResourceTypeFilter(ResourceType.Classification),
                        this);
            }

            FileTypeFilter getFileFilter()
            {
                return ClassificationPlugin.CLASSIFICATION_FILTER;
            }

            ResourceType getResourceType()
            {
                return ResourceType.Classification;
            }

            FindFileAction getFindFileAction(SreResourceTablePanel panel)
            {
                return new FindFileAction(
                        panel,
                        "FindFileAction",
                        new ResourceTypeFilter(ResourceType.Classification),
                        this);
            }
        },

        InformationTakeoff
        {
            RemoveAction getRemoveAction(SreResourceTablePanel panel)
            {
                return new RemoveAction(panel, "RemoveITOAction", this);
            }

            AddAction getAddAction(SreResourceTablePanel panel)
            {
                return new AddAction(
                        panel,
                        "AddITOAction",
                        new ResourceTypeFilter(ResourceType.InformationTakeoff),
                        this);
            }

            FileTypeFilter getFileFilter()
            {
                return ItoPlugin.ITO_FILE_FILTER;
            }

            ResourceType getResourceType()
            {
                return ResourceType.InformationTakeoff;
            }

            FindFileAction getFindFileAction(SreResourceTablePanel panel)
            {
                return new FindFileAction(
                        panel,
                        "FindFileAction",
                        new ResourceTypeFilter(ResourceType.InformationTakeoff),
                        this);
            }
        };

        /**
         * Mutable state on an enum constant, so it is shared by every panel of this type in the
         * running application. AddAction writes it after a file is picked.
         */
        public File lastFolder = null;

        abstract ResourceType getResourceType();

        abstract RemoveAction getRemoveAction(SreResourceTablePanel panel);

        abstract FindFileAction getFindFileAction(SreResourceTablePanel panel);

        abstract AddAction getAddAction(SreResourceTablePanel panel);

        abstract FileTypeFilter getFileFilter();

        /**
         * Looks the list up in the SRE by getResourceType; the absolute flag has no effect on the
         * result.
         */
        public List<SreResource> getCurrentResourceFiles(SRE sre, boolean absolute)
        {
            return sre.get(getResourceType());
        }

        /**
         * Removal depends on how the SRE's list matches the given SreResource against its
         * elements.
         */
        public void remove(SRE sre, SreResource sreResource)
        {
            sre.get(getResourceType()).remove(sreResource);
        }

        /**
         * Returns the list's own add result. AddAction inserts a table row only when this is true.
         */
        public boolean add(SRE sre, SreResource sreResource)
        {
            return sre.get(getResourceType()).add(sreResource);
        }

        /**
         * Reached through getTableModel, so each panel's model is bound to the panel's own type.
         */
        private SreResourceTablePanel.FileTableModel createFileTableModel(SREResourceType type)
        {
            return new FileTableModel(type);
        }
    }

    /**
     * Chooser filter that passes a file only when its extension fits the resource type and no
     * resource of that type in the current SRE has the same location.
     */
    private final static class ResourceTypeFilter extends FileTypeFilter
    {
        private ResourceType resourceType;

        private SreResourceVector existingResources;

        public ResourceTypeFilter(ResourceType resourceType)
        {
            super(getExtension(resourceType));

            this.resourceType = resourceType;
        }

        @Override
        public boolean accept(File f)
        {
            // The SRE comes from the account extensions view, not from this panel's sre field.
            // With no SRE there, every file and folder is rejected.
            SRE sre = AccountExtensionsView.getInstance().getPanel().getCurrentSre();

            if (sre != null)
            {
                // Read again on each call, so the duplicate check follows the SRE's list as it is
                // when the chooser asks about a file.
                this.existingResources = sre.get(resourceType);

                if (super.accept(f))
                {
                    // The file is wrapped the same way stored resources are, so both locations are
                    // computed by ResourceFile and can be compared directly.
                    SreResource candidate = new SreResource(new ResourceFile(f, resourceType.name()));

                    String candidatePath = candidate.getResourceFile().getLocation();

                    for (SreResource resource : existingResources)
                    {
                        String sreResFilePath = resource.getResourceFile().getLocation();

                        // Exact, case-sensitive comparison. FileTableModel.isResourceAlreadyExists
                        // ignores case instead.
                        if (sreResFilePath.equals(candidatePath))
                        {
                            return false;
                        }
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Gives the extensions of the same filter that the matching SREResourceType constant returns
     * from getFileFilter, so the two mappings must be changed together. A type not listed in the
     * switch keeps the initial one-element array, whose only element is null.
     */
    private static String[] getExtension(ResourceType resourceType)
    {
        String[] extension = new String[1];

        switch (resourceType)
        {
            case Role:
                extension = RolePlugin.ROLE_FILTER.getExtensions();
                break;
            case Ruleset:
                extension = CheckingPlugin.RULE_SET_FILTER.getExtensions();
                break;
            case Classification:
                extension = ClassificationPlugin.CLASSIFICATION_FILTER.getExtensions();
                break;
            case InformationTakeoff:
                extension = ItoPlugin.ITO_FILE_FILTER.getExtensions();
                break;
            case InformationTakeoffTemplate:
                extension = FileTypeFilter.ALL_EXCEL_FILES_FILTER.getExtensions();
                break;
            case SummaryReportTemplate:
                extension = FileTypeFilter.ALL_EXCEL_FILES_FILTER.getExtensions();
                break;
            case CoordinationReportTemplate:
                extension = FileTypeFilter.ALL_EXCEL_FILES_FILTER.getExtensions();
                break;
        }

        return extension;
    }

    /**
     * Captured when the class loads; the static nested action classes reach the plugin through
     * this field.
     */
    private static final ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();

    /**
     * The SRE that the actions read and change through panel.sre. It starts as the plugin's SRE
     * and is replaced by setPanelsWithResources. setActionsEnabled and the constructors of
     * AddAction and FindFileAction check plugin.sre instead.
     */
    private SRE sre = ExtensionManagerPlugin.getInstance().getSre();

    private RemoveAction removeAction;

    private AddAction addAction;

    private FindFileAction findFileAction;

    private FileTableModel tableModel;

    private SafTable table;

    /**
     * Created during field initialisation, before the constructor body runs, so getTable can
     * attach it the first time it is called.
     */
    private ListSelectionListener selectionListener = new FilterTableSelectionListener();

    private SREResourceType resourceType;

    /**
     * Role whose linked resources LinkedResourceHighlighterPredicate highlights; null turns the
     * highlight off.
     */
    private File selectedRole = null;

    /**
     * Returns an immutable empty list when the table has no rows. Otherwise it returns a new list
     * in model order, which setRows and insertRow keep sorted by file name.
     */
    public List<SreResource> getFiles()
    {
        List<SreResource> files = Collections.<SreResource> emptyList();

        int allRows = getTable().getRowCount();

        if (allRows > 0)
        {
            files = new ArrayList<SreResource>();

            for (int i = 0; i < allRows; i++)
            {
                SreResource sreResource = tableModel.getSreResourceFile(i);

                files.add(sreResource);
            }
        }

        return files;
    }

    /**
     * Add depends only on the plugin having an SRE, and find-file on the table selection. The
     * remove action's state is kept by FilterTableSelectionListener and RemoveAction itself.
     */
    public void setActionsEnabled()
    {
        getAddAction().setEnabled(plugin.sre != null);
        getFindFileAction().setEnabled(hasSelectedRows());
    }

    /**
     * Created on first use; the constructor reaches this through getTable, so the model exists
     * once construction ends.
     */
    FileTableModel getTableModel()
    {
        if (tableModel == null)
        {
            tableModel = resourceType.createFileTableModel(resourceType);
        }

        return tableModel;
    }

    /**
     * Built on first use. The header is removed, so no column titles appear, and each row is made
     * 25 pixels taller than the default. Renderers are picked by the column classes in
     * FileTableModel.Columns: SreResource for the resource column and Boolean for the export
     * column.
     */
    public SafTable getTable()
    {
        if (table == null)
        {
            table = new SafTable(getTableModel(), HighlightPredicate.ROLLOVER_ROW);
            table.getSelectionModel().addListSelectionListener(selectionListener);
            table.setRowHeight(table.getRowHeight() + 25);
            table.setTableHeader(null);
            table.setDefaultRenderer(SreResource.class, new ResourceAndPathRenderer());
            table.setDefaultRenderer(Boolean.class, new ExportColumnRenderer());
        }

        return table;
    }

    private AddAction getAddAction()
    {
        return addAction;
    }

    private FindFileAction getFindFileAction()
    {
        return findFileAction;
    }

    private RemoveAction getRemoveAction()
    {
        return removeAction;
    }

    /**
     * Row 0 of the grid holds the icon, a bold title two points larger than the default button
     * font, and the add and remove buttons. Row 1 holds the scrolled table across the full width.
     * Title and tooltip texts come from keys built from the constant name, such as "Role.Name" and
     * "Role.Tooltip".
     */
    public
        SreResourceTablePanel(SREResourceType resourceType, Icon icon, int rowsToDisplay)
    {
        super(new GridBagLayout());

        this.resourceType = resourceType;

        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0);

        String typeName = resourceType.toString();

        JLabel iconLabel = new JLabel(icon);
        JLabel label = new JLabel(plugin.getString(typeName + ".Name"));
        label.setToolTipText(plugin.getString(typeName + ".Tooltip"));
        Font f = new JButton().getFont();
        f = f.deriveFont(Font.BOLD, f.getSize() + 2);
        label.setFont(f);
        label.setForeground(PerspectivePanel.VIEW_TEXT_COLOR);
        add(iconLabel, gbc);
        // The title takes the spare width, which pushes the buttons to the right edge.
        gbc.gridx++;
        gbc.weightx = 1.0;
        add(label, gbc);
        // The actions must exist before the buttons and the popup menu, because getAddAction and
        // the other getters return these fields and would return null before this point.
        // RemoveAction's constructor also calls getTable, so the table and model are built here.
        removeAction = resourceType.getRemoveAction(this);
        addAction = resourceType.getAddAction(this);
        findFileAction = resourceType.getFindFileAction(this);
        ToolBarButton addButton = new ToolBarButton(getAddAction());
        ToolBarButton removeButton = new ToolBarButton(getRemoveAction());
        ToolBarButton findFileButton = new ToolBarButton(getFindFileAction());

        addButton.setBorderPainted(true);
        removeButton.setBorderPainted(true);
        findFileButton.setBorderPainted(true);
        gbc.insets = new Insets(0, 5, 3, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // The add button goes in grid column 2 and the remove button in column 3.
        gbc.gridx++;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        add(addButton, gbc);
        gbc.gridx++;
        add(removeButton, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // Spans more columns than row 0 uses, so the table reaches under every header component.
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        JScrollPane scrollPane = Ui.createScrollPane(getTable(), rowsToDisplay);
        add(scrollPane, gbc);
        // The popup offers add and remove only; find-file has no menu entry.
        final SafPopupMenu popupMenu = new SafPopupMenu();
        popupMenu.add(getAddAction());
        popupMenu.add(getRemoveAction());
        getTable().addMouseListener(new PopupMenuListener()
        {
            @Override
            public void showPopup(MouseEvent e)
            {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        });

        // The highlighter paints a light blue background with white text on the rows its predicate
        // picks.
        final Color LIGHT_BLUE_COLOR = new Color(165, 210, 255);
        ColorHighlighter linkedResourceHighlighter = new ColorHighlighter(new LinkedResourceHighlighterPredicate(),
                LIGHT_BLUE_COLOR, Color.WHITE);
        getTable().addHighlighter(linkedResourceHighlighter);
    }

    /**
     * The repaint makes the highlighter evaluate every row again against the new role.
     */
    void setSelectedRole(File selectedRole)
    {
        this.selectedRole = selectedRole;

        repaint();
    }

    /**
     * The highlight is skipped for selected rows, so the selection colour stays visible.
     * adapter.row is used directly as an index into the model's files.
     */
    private class LinkedResourceHighlighterPredicate implements HighlightPredicate
    {
        @Override
        public boolean isHighlighted(Component component, ComponentAdapter adapter)
        {
            if (selectedRole == null || adapter.isSelected())
            {
                return false;
            }

            ResourceFilePresentation presentation = tableModel.files.get(adapter.row);
            return presentation.sreResource.isLinkedToRole(selectedRole);
        }
    }

    /**
     * Remove stays enabled only while at least one row is selected.
     */
    private class FilterTableSelectionListener implements ListSelectionListener
    {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            boolean selectedRows = getTable().getSelectedRowCount() > 0;

            getRemoveAction().setEnabled(selectedRows);
        }
    }

    /**
     * Opens a multi-selection chooser for this type, starting in the folder of the selected row's
     * file.
     */
    private final static class FindFileAction extends AbstractSafAction
    {
        private static final long serialVersionUID = 1L;

        private final SREResourceType type;

        private final SreResourceTablePanel panel;

        private File chooserDir;

        private FileTypeFilter filter;

        private FindFileAction(SreResourceTablePanel panel, String key, FileTypeFilter filter,
                SREResourceType type)
        {
            super(key, plugin.getResources(), 1);

            this.panel = panel;
            this.filter = filter;
            this.type = type;
            chooserDir = plugin.getPathToExtensionFolder();
            // Starts enabled only when the plugin holds an SRE; setActionsEnabled later ties it to
            // the table selection.
            setEnabled(plugin.sre != null);
        }

        @Override
        public final void actionPerformed(ActionEvent e)
        {
            String title = plugin.getString("FindFileAction.Title");

            SafOpenDialog dialog = new SafOpenDialog(Application.getApplication().getFrame(), title,
                    type.name(), new FileTypeFilter[] { filter });
            dialog.setMultiSelectionEnabled(true);

            SafTable t = panel.getTable();
            int selectedRow = t.getSelectedRow();

            // Nothing happens when no row is selected.
            if (selectedRow > -1)
            {
                // The selected view row is used as the model row. The cast throws
                // ClassCastException if the row's resource is not a ResourceFile.
                SreResource sreRes = (SreResource) t.getModel().getValueAt(selectedRow, RESOURCE_COLUMN);
                File currentDirectory = ((ResourceFile) sreRes.getResourceFile()).getFile().getParentFile();
                // A file with no parent folder falls back to the plugin's extension folder.
                if (currentDirectory == null)
                {
                    currentDirectory = chooserDir;
                }

                dialog.setCurrentDirectory(currentDirectory);
                if (dialog.showOpenDialog() == JFileChooser.APPROVE_OPTION)
                {
                    dialog.getSelectedResources();
                }
            }

        }

    }

    /**
     * Removes the selected rows from both the SRE and the table, then reports the change.
     */
    private final static class RemoveAction extends AbstractSafAction
    {
        private static final long serialVersionUID = 1L;

        private final SREResourceType type;

        private final SreResourceTablePanel panel;

        private RemoveAction(SreResourceTablePanel panel, String key, SREResourceType type)
        {

            super(key, plugin.getResources(), 1);
            this.panel = panel;
            this.type = type;

            setEnabled(panel.getTable().getSelectedRow() > 0);
        }

        @Override
        public final void actionPerformed(ActionEvent e)
        {
            boolean resourceRemoved = false;

            // With an empty table the method returns before any flag is changed or any event is
            // fired.
            FileTableModel tm = panel.getTableModel();

            if (tm.getRowCount() == 0)
            {
                return;
            }

            int[] rows = panel.getTable().getSelectedRows();

            // When every row is selected, the table will be empty afterwards, so the action is
            // disabled first.
            if (tm.getRowCount() == rows.length)
            {
                setEnabled(false);
            }

            if (rows.length > 0)
            {
                SreResource sreResourceFile = null;

                // Rows are removed from the highest index down so earlier removals do not shift
                // indices still to be used. With rows 1 and 3 selected, row 3 goes first and then
                // row 1. In the other order, removing row 1 would make index 3 point at what had
                // been row 4.
                for (int i = rows.length - 1; i >= 0; i--)
                {
                    int row = rows[i];
                    // Each row's resource goes through getRelativeFile before it is removed from
                    // the SRE's list for this type.
                    sreResourceFile = panel.getRelativeFile(tm.getSreResourceFile(row));
                    type.remove(panel.sre, sreResourceFile);
                    tm.removeRow(row);
                    if (sreResourceFile != null)
                    {
                        LOG.info(type + " is removed: " + sreResourceFile.getResourceFile().getName());
                    }
                }
                resourceRemoved = true;
            }

            // After removal the action stays enabled only if some row is still selected.
            setEnabled(panel.getTable().getSelectedRow() >= 0);

            panel.sre.setModified(resourceRemoved);

            // Fired whenever the table had rows, even if none were selected, so listeners and the
            // error labels below are refreshed.
            SREPluginStateChangedEvent event = new SREPluginStateChangedEvent(this, plugin,
                    SREPluginStateChangedEvent.Type.CurrentSREChanged, panel.sre);

            plugin.firePlugInStateChangedEvent(event);

            ExtensionManagerViewPanel p = ExtensionManagerView.getInstance().getViewPanel();
            p.updateErrorLabels(panel.sre);
        }
    }

    /**
     * Returns the resource unchanged; RemoveAction uses it to map a row's resource to the one
     * removed from the SRE.
     */
    private SreResource getRelativeFile(SreResource resource)
    {
        return resource;
    }

    /**
     * Lets the user pick files of this type and adds each one to the SRE and, when the SRE accepts
     * it, to the table.
     */
    private final static class AddAction extends AbstractSafAction
    {
        private static final long serialVersionUID = 1L;

        private final FileTypeFilter filter;

        private final SreResourceTablePanel panel;

        private final SREResourceType type;

        private File chooserDir;

        private AddAction(SreResourceTablePanel panel, String key, FileTypeFilter filter,
                SREResourceType type)
        {

            super(key, plugin.getResources(), 1);

            this.filter = filter;
            this.panel = panel;
            this.type = type;
            // The start folder is stored per type under a key such as "SreResourceTable.Ruleset";
            // actionPerformed saves it under the same key.
            chooserDir = plugin.getSavedPath("SreResourceTable." + type.name());
            setEnabled(plugin.sre != null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            String title = plugin.getString("SREPanel.AddFileChooserTitle");

            SafOpenDialog dialog = new SafOpenDialog(Application.getApplication().getFrame(), title,
                    type.name(), new FileTypeFilter[] { filter });
            dialog.setMultiSelectionEnabled(true);

            // Without a saved folder the chooser starts in the application's user data directory.
            if (chooserDir != null)
            {
                dialog.setCurrentDirectory(chooserDir);
            }
            else
            {
                dialog.setCurrentDirectory(Application.getUserDataDirectory());
            }

            if (dialog.showOpenDialog() == JFileChooser.APPROVE_OPTION)
            {
                List<Resource> selectedResources = dialog.getSelectedResources();

                if (selectedResources != null)
                {
                    FileTableModel tm = panel.tableModel;

                    boolean isSreModified = false;

                    for (Resource resource : selectedResources)
                    {
                        SreResource sf = new SreResource(resource);

                        // A role file adds no row here. The role is opened and
                        // SreUtils.populateResourcesFromRole fills the SRE from it. The test uses
                        // the chosen resource's own type name, not this panel's type.
                        if (resource.getType().equals(SREResourceType.Role.name()))
                        {
                            Role currentRole = Role.openRole(resource, false);

                            SreUtils.populateResourcesFromRole(currentRole, panel.sre);

                            isSreModified = true;
                        }
                        else
                        {
                            // Four types force the wrapper's ResourceType to match the panel. The
                            // two report template types keep the type SreResource took from the
                            // chosen resource.
                            if (type == SREResourceType.InformationTakeoffTemplate)
                            {
                                sf.setType(ResourceType.InformationTakeoffTemplate);
                            }
                            else if (type == SREResourceType.InformationTakeoff)
                            {
                                sf.setType(ResourceType.InformationTakeoff);
                            }
                            else if (type == SREResourceType.Classification)
                            {
                                sf.setType(ResourceType.Classification);

                            }
                            else if (type == SREResourceType.Ruleset)
                            {

                                sf.setType(ResourceType.Ruleset);

                            }

                            // A row is inserted only when the SRE's list accepted the resource.
                            // insertRow also skips a location already in the table, compared
                            // without regard to case.
                            boolean resourceAdded = type.add(panel.sre, sf);

                            SreResourceVector resources = new SreResourceVector();

                            if (resourceAdded)
                            {
                                tm.insertRow(sf);
                                isSreModified = resources.add(sf);
                            }

                        }

                        // The export flag is set on every chosen resource, including roles and
                        // resources the SRE rejected.
                        sf.setSelected(true);

                        // The modified flag, the state-changed event and the log entry happen once
                        // per chosen resource, so listeners receive one event per file. A rejected
                        // file keeps the SRE's earlier unsaved changes.
                        panel.sre.setModified(panel.sre.isModified() || isSreModified);

                        SREPluginStateChangedEvent event = new SREPluginStateChangedEvent(this, plugin,
                                SREPluginStateChangedEvent.Type.CurrentSREChanged, panel.sre);

                        plugin.firePlugInStateChangedEvent(event);
                        LOG.info(resource.getType() + " is added: " + sf.getResourceFile().getName());

                        // Only file resources with a parent folder update the remembered folder,
                        // which is saved under the constructor's key and also stored in the enum
                        // constant's lastFolder.
                        if (resource instanceof ResourceFile)
                        {
                            File currentDirectory = ((ResourceFile) resource).getFile().getParentFile();
                            if (currentDirectory != null)
                            {
                                chooserDir = currentDirectory;
                                plugin.setSavedPath("SreResourceTable." + type.name(), chooserDir);
                                type.lastFolder = chooserDir;
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Row value that pairs an SreResource with a name and description read by opening the
     * resource, and that equals and sorts by file name ignoring case.
     */
    static final class ResourceFilePresentation implements Comparable<ResourceFilePresentation>
    {
        private final SreResource sreResource;

        private String name = null;

        private String description = null;

        public SreResource getSreResource()
        {
            return sreResource;
        }

        private
            ResourceFilePresentation(SreResource sreResource, SREResourceType resourceType)
        {

            this.sreResource = sreResource;

            // Roles, classifications, takeoffs and rulesets are opened to read their display name
            // and description. The template types fall through the switch and get the file name.
            Resource resourceFile = sreResource.getResourceFile();

            if (resourceFile != null)
            {
                try
                {
                    switch (resourceType)
                    {
                        case Role:
                        {
                            Role role = Role.openRole(resourceFile, false);
                            if (role != null)
                            {
                                name = role.getName();
                                description = role.getDesription();
                            }
                            break;
                        }
                        case Classification:
                        {
                            Classification classification = Classification.openClassification(resourceFile);
                            if (classification != null)
                            {
                                name = classification.getDisplayName();
                                description = classification.getDescription();
                            }

                            break;
                        }
                        case InformationTakeoff:
                        {
                            ItoSettings ito = Model.openModel(resourceFile, false);
                            if (ito != null)
                            {
                                name = ito.getDisplayName();
                                description = ito.getDescription();
                            }
                            break;
                        }
                        case Ruleset:
                        {
                            ConstraintModel cm = Model.openModel(resourceFile, false);
                            if (cm != null)
                            {
                                name = cm.getDisplayName();
                                description = cm.getDescription();
                            }
                            break;
                        }
                    }
                }
                catch (Throwable e)
                {
                    LOG.error("Error in reading resource." + e.getMessage());
                }

                // If opening gave no name, or opening failed, the file name is used.
                if (name == null)
                {
                    name = resourceFile.getName();
                }
            }

            // Without a resource file, name and description both become empty strings, so neither
            // is ever null.
            if (name == null)
            {
                name = "";
            }

            if (description == null)
            {
                description = "";
            }
        }

        /**
         * Equality by file name ignoring case, so "A.rul" equals "a.rul" even if the files are in
         * different folders. insertRow's indexOf relies on this to find where a new row was sorted
         * to.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof ResourceFilePresentation)
            {
                ResourceFilePresentation other = (ResourceFilePresentation) obj;
                return sreResource != null
                 ? sreResource.getResourceFile().getName().equalsIgnoreCase(other.sreResource.getResourceFile().getName())
                        : false;
            }

            return false;
        }

        /**
         * Case-insensitive order by file name, so Collections.sort puts "b.xlsx" after "A.xlsx"
         * and before "C.xlsx".
         */
        public int compareTo(ResourceFilePresentation other)
        {
            return sreResource != null
             ? sreResource.getResourceFile().getName().compareToIgnoreCase(other.sreResource.getResourceFile().getName())
                    : 0;
        }
    }

    /**
     * Holds the rows of one panel, kept sorted by file name; there is one row per
     * ResourceFilePresentation and one column per Columns constant.
     */
    public static class FileTableModel extends AbstractTableModel
    {
        private static final long serialVersionUID = 1L;

        private final Vector<ResourceFilePresentation> files = new Vector<ResourceFilePresentation>();

        private final SREResourceType resourceType;

        public SREResourceType getResourceType()
        {
            return this.resourceType;
        }

        private
            FileTableModel(SREResourceType resourceType)
        {
            this.resourceType = resourceType;
        }

        /**
         * Each constant's ordinal is its column index and its class selects the renderer set in
         * getTable.
         */
        private enum Columns
        {
            RESOURCE_COLUMN(SreResource.class),

            EXPORT_CHECKBOX_COLUMN(Boolean.class);

            private final Class<?> clazz;

            private Columns(Class<?> columnClass)
            {
                clazz = columnClass;
            }
        }

        /**
         * A negative row returns null; a row past the end makes Vector.get throw
         * ArrayIndexOutOfBoundsException.
         */
        public Object getSelectedObject(int row)
        {
            if (row >= 0)
            {
                return files.get(row);
            }

            return null;
        }

        @Override
        public int getRowCount()
        {
            return files.size();
        }

        @Override
        public int getColumnCount()
        {
            return Columns.values().length;
        }

        /**
         * Appends the row, sorts, and reports the insertion at the row's new position. With rows
         * "a" and "c", inserting "b" gives index 1 and fires rows 1 to 1. A location already
         * present, compared without regard to case, adds nothing and fires no event.
         */
        private void insertRow(SreResource sreResourceFile)
        {
            ResourceFilePresentation rf = new ResourceFilePresentation(sreResourceFile, resourceType);
            boolean alreadyContains = isResourceAlreadyExists(rf);

            if (!alreadyContains)
            {
                files.add(rf);
                Collections.sort(files);
                int index = files.indexOf(rf);

                fireTableRowsInserted(index, index);
            }
        }

        /**
         * Checks every row without stopping early; the result is true if any location matches
         * without regard to case.
         */
        private boolean isResourceAlreadyExists(ResourceFilePresentation rf)
        {
            boolean alreadyContains = false;
            for (ResourceFilePresentation rfp : files)
            {
                String resourcePath= rfp.getSreResource().getResourceFile().getLocation();
                if (resourcePath.equalsIgnoreCase(rf.getSreResource().getResourceFile().getLocation()))
                {
                    alreadyContains = true;
                }
            }
            return alreadyContains;
        }

        /**
         * Out-of-range indices are ignored and fire no event. Sorting after removal leaves the
         * remaining sorted rows in order.
         */
        private void removeRow(int rowIndex)
        {

            if (rowIndex >= 0 && rowIndex < files.size())
            {
                files.remove(rowIndex);
                Collections.sort(files);
                fireTableRowsDeleted(rowIndex, rowIndex);
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            Columns column = Columns.values()[columnIndex];
            return column.clazz;
        }

        /**
         * Returns null past the last row or for a column other than the two indices. The export
         * column reports the resource's selected flag.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            ResourceFilePresentation rs = (rowIndex < files.size() ? (files.get(rowIndex)) : null);

            if (rs != null)
            {
                if (columnIndex == RESOURCE_COLUMN)
                {
                    return rs.sreResource;
                }
                else if (columnIndex == EXPORT_CHECKBOX_COLUMN)
                {
                    return rs.sreResource.isSelected() ? Boolean.TRUE : Boolean.FALSE;
                }
            }

            return null;
        }

        private SreResource getSreResourceFile(int row)
        {
            return (row >= 0 && row < files.size() ? files.get(row).sreResource : null);
        }

        /**
         * The passed value is not used: an edit on the export column toggles the resource's flag.
         * A full data change is fired even when nothing changed, and a row past the end toggles
         * nothing.
         */
        @Override
        public void setValueAt(Object aValue, int row, int columnIndex)
        {
            ResourceFilePresentation file = (row < files.size() ? (files.get(row)) : null);

            if (row != -1)
            {
                if (columnIndex == EXPORT_CHECKBOX_COLUMN && file != null)
                {
                    file.sreResource.setSelected(!file.sreResource.isSelected());
                }
            }

            fireTableDataChanged();
        }

        /**
         * Replaces every row with presentations of the given resources. Because each presentation
         * is built here, this opens every role, classification, takeoff or ruleset file. The rows
         * are then sorted and a structure change is fired.
         */
        private void setRows(Collection<SreResource> newFiles)
        {
            files.clear();

            for (SreResource sreResource : newFiles)
            {
                files.add(new ResourceFilePresentation(sreResource, resourceType));
            }

            Collections.sort(files);

            fireTableStructureChanged();
        }
    }

    public boolean hasSelectedRows()
    {
        return getTable().getSelectedRows().length > 0;
    }

    /**
     * Each call adds another listener, so calling it twice toggles the flag twice per click and
     * leaves it unchanged.
     */
    public void addSREPanelMouseListener()
    {
        getTable().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent event)
            {
                int row = getTable().rowAtPoint(event.getPoint());
                int column = getTable().columnAtPoint(event.getPoint());

                // Acts only on a click over a real row in the export column; clicks on the
                // resource column or outside any row are ignored.
                if (row == -1 || column != SreResourceTablePanel.RESOURCE_COLUMN)
                {
                    if (row != -1 && column == SreResourceTablePanel.EXPORT_CHECKBOX_COLUMN)

                    {
                        // Read through the table, then written to the model at the same row. The
                        // model toggles the flag whatever value is passed.
                        Boolean isSelected = (Boolean) getTable().getValueAt(row, column);
                        if (isSelected != null)
                        {
                            // The model is set directly: the table drops values for cells it does
                            // not edit, and this model edits none.
                            getTableModel().setValueAt((isSelected == true ? Boolean.FALSE : Boolean.TRUE),
                                    row, column);
                            // A toggled export flag makes the extension savable.
                            ExtensionManagerPlugin.getInstance().getSaveExtensionAction().setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the new SRE for the actions and reloads the rows from the SRE getter that matches
     * this panel's type, one case per SREResourceType constant.
     */
    public void setPanelsWithResources(SRE sre)
    {
        this.sre = sre;

        SREResourceType resourceType = tableModel.getResourceType();
        switch (resourceType)
        {
            case Role:
                tableModel.setRows(sre.getRoles());
                break;

            case Classification:
                tableModel.setRows(sre.getClassifications());
                break;

            case InformationTakeoff:
                tableModel.setRows(sre.getItos());
                break;

            case Ruleset:
                tableModel.setRows(sre.getRulesets());
                break;

            case InformationTakeoffTemplate:
                tableModel.setRows(sre.getItoTemplates());
                break;

            case SummaryReportTemplate:
                tableModel.setRows(sre.getSummaryReportTemplates());
                break;

            case CoordinationReportTemplate:
                tableModel.setRows(sre.getCoordinationReportTemplates());
                break;
        }
    }

}

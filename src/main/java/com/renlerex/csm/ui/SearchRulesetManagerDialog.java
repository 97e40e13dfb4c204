/*
 * Modeless dialog that gathers ruleset search criteria and sends them to the search results view.
 * The criteria are a text term with a history of earlier terms, checkboxes for the ruleset, rule
 * and parameter fields the term is matched against, three tables of discipline, component and
 * classification limits, and three location checkboxes. The constructor builds the widgets and
 * fills the tables, and the classification names come from rules in the library, sites and editing
 * trees. It then calls initialize() to lay out the panels. Pressing Enter in the text field or the
 * search button runs SearchAction, which builds a RulesetSearchFilter and passes it to the search
 * view's ResultsPanel.
 */
package com.renlerex.csm.ui;

import com.renlerex.csm.CSM;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSearchView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.sae.greenox.ClassificationParameter;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintParameter;
import com.renlerex.sae.ui.OkCancelDialog;
import com.renlerex.sae.ui.Ui;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.core.ui.SafTable;
import com.renlerex.saf.plugins.classificationplugin.ClassificationPlugin;
import com.renlerex.saf.plugins.modelhandling.BuildingIndustryDomains;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for searching through rulesetmanager. The supported search methods are
 * search by text, search by domain, search by element type, search by used
 * classification and search by location.
 */
public final class SearchRulesetManagerDialog extends OkCancelDialog
{
    /**
     * Version UID.
     */
    private static final long serialVersionUID = 1L;

    // Checkboxes and panels for search selections.
    private JPanel textSearchPanel = null;
    /**
     * Each panel stays null until its getter first builds it.
     */
    private JPanel limitSearchPanel = null;
    private JPanel locationSearchPanel = null;
    private JPanel searchInPanel = null;

    /**
     * Declared before searchButton on purpose: field initializers run in order, and searchButton
     * is built from this action, so moving this field below it would give the button a null
     * action.
     */
    private final SearchAction searchAction = new SearchAction();
    /**
     * Editable combo box that is both the search text field and the history of earlier terms, with
     * the most recent first.
     */
    private final JComboBox searchComboBox = new JComboBox();
    /**
     * These seven checkboxes choose the fields the search text is matched against, and all start
     * selected.
     */
    private final JCheckBox inRuleNameCheckBox;
    private final JCheckBox inRuleDescCheckBox;
    private final JCheckBox inSupportTagCheckBox;
    private final JCheckBox inRulesetNameCheckBox;
    private final JCheckBox inRulesetDescriptionCheckBox;
    private final JCheckBox parameterNameCheckBox;
    private final JCheckBox parameterDescriptionCheckBox;

    /**
     * Location checkboxes, shown through LabelCheckBox: rulesetsCheckBox sits with the sites view,
     * workspaceCheckBox with the editing view and librariesCheckBox with the library view.
     */
    private final JCheckBox rulesetsCheckBox;
    private final JCheckBox workspaceCheckBox;
    private final JCheckBox librariesCheckBox;

    private final SafTable disciplineTable = new SafTable();
    private final SafTable componentsTable = new SafTable();
    /**
     * This one-column model is replaced by the filled classification model in the constructor.
     */
    private final SafTable classificationTable = new SafTable(
        new DefaultTableModel(0, 1));
    private final JButton searchButton = new JButton(searchAction);

    /**
     * Values of the selected rows in the three limit tables. getSelected clears and refills these
     * same set objects on every search before they are handed to the filter.
     */
    private final HashSet<Object> acceptedDisciplines = new HashSet<Object>();
    private final HashSet<Object> acceptedComponents = new HashSet<Object>();
    private final HashSet<Object> acceptedClassifications = new HashSet<Object>();

    /**
     * Loaded once for the class and shared by every instance and by the static nested panel code
     * that reads labels.
     */
    private static final ResourceBundle res = CSM.getResources();

    /**
     * Constructor
     */
    public SearchRulesetManagerDialog()
    {
        super(res.getString("SearchRulesetManagerDialog.TITLE")); //$NON-NLS-1$
        // Modeless, so the user can keep working in the other views while the dialog is open.
        setModalityType(Dialog.ModalityType.MODELESS);

        // Initialize text search field
        searchComboBox.setEditable(true);
        // Placeholder entry for a blank history. It is removed the first time a term is moved to
        // the top.
        searchComboBox.addItem(""); //$NON-NLS-1$

        // Initialize checkboxes
        // Checkboxes under "Search In"
        inRuleNameCheckBox = new JCheckBox(res
            .getString("SearchRulesetManagerDialog.RuleNameCheckBox"), true); //$NON-NLS-1$
        inRuleDescCheckBox = new JCheckBox(res
            .getString("SearchRulesetManagerDialog.RuleDescriptionCheckBox"), //$NON-NLS-1$
            true);
        inSupportTagCheckBox = new JCheckBox(res
            .getString("SearchRulesetManagerDialog.SupportTagCheckBox"), true); //$NON-NLS-1$
        inRulesetNameCheckBox = new JCheckBox(
            res.getString("SearchRulesetManagerDialog.RulesetNameCheckBox"), true); //$NON-NLS-1$
        inRulesetDescriptionCheckBox = new JCheckBox(
            res
                .getString("SearchRulesetManagerDialog.RulesetDescriptionCheckBox"), //$NON-NLS-1$
            true);
        parameterNameCheckBox = new JCheckBox(
            res.getString("SearchRulesetManagerDialog.ParameterNameCheckBox"), true); //$NON-NLS-1$
        parameterDescriptionCheckBox = new JCheckBox(
            res
                .getString("SearchRulesetManagerDialog.ParameterDescriptionCheckBox"), //$NON-NLS-1$
            true);

        // Checkboxes under "Search location" (text set by panel)
        rulesetsCheckBox = new JCheckBox("", true); //$NON-NLS-1$
        workspaceCheckBox = new JCheckBox("", true); //$NON-NLS-1$
        librariesCheckBox = new JCheckBox("", true); //$NON-NLS-1$

        // Initialize Ruleset search limiters (disciplines, components and
        // classifications)
        disciplineTable.setTableHeader(null);
        componentsTable.setTableHeader(null);
        classificationTable.setTableHeader(null);
        disciplineTable.setDefaultRenderer(Object.class, Ui
            .getDomainTableCellRenderer());

        componentsTable.setDefaultRenderer(Object.class, Ui
            .getClassTableCellRenderer());

        // Every classification row gets the same icon, taken from the classification plugin's
        // view.
        DefaultTableCellRenderer classificationRenderer = new DefaultTableCellRenderer();
        classificationRenderer.setIcon(ClassificationPlugin.getInstance()
            .getView().getIcon());
        classificationTable
            .setDefaultRenderer(Object.class, classificationRenderer);

        // Fill discipline limits
        ArrayList<BuildingIndustryDomains> allDomains = new ArrayList<BuildingIndustryDomains>();
        allDomains.addAll(Arrays.asList(BuildingIndustryDomains
            .getAllDomains()));
        Collections.sort(allDomains);
        // "Any" should be at the top
        allDomains.add(0, BuildingIndustryDomains.ANY);
        DefaultTableModel disciplineModel = new DefaultTableModel(allDomains
            .size(), 1);
        for (int i = 0; i < allDomains.size(); i++)
        {
            disciplineModel.setValueAt(allDomains.get(i), i, 0);
        }
        disciplineTable.setModel(disciplineModel);
        disciplineTable.setEditable(false);

        // Fill component limits
        Class<?>[] allClasses = BuildingIndustryDomains.getAllClasses();
        DefaultTableModel componentsModel = new DefaultTableModel(
            allClasses.length, 1);
        for (int i = 0; i < allClasses.length; i++)
        {
            componentsModel.setValueAt(allClasses[i], i, 0);
        }
        componentsTable.setModel(componentsModel);
        componentsTable.setEditable(false);

        // Fill classification limits
        ArrayList<String> allClassifications = getAllClassificationsUsed();
        DefaultTableModel classificationModel = new DefaultTableModel(
            allClassifications.size(), 1);
        for (int i = 0; i < allClassifications.size(); i++)
        {
            classificationModel.setValueAt(allClassifications.get(i), i, 0);
        }
        classificationTable.setModel(classificationModel);
        classificationTable.setEditable(false);

        // Set tooltips
        inRuleNameCheckBox.setToolTipText(res
            .getString("SearchRulesetManagerDialog.RuleNameCheckBox.SHORT_DESCRIPTION")); //$NON-NLS-1$
        inRuleDescCheckBox
            .setToolTipText(res
                .getString("SearchRulesetManagerDialog.RuleDescriptionCheckBox.SHORT_DESCRIPTION")); //$NON-NLS-1$
        inSupportTagCheckBox
            .setToolTipText(res
                .getString("SearchRulesetManagerDialog.SupportTagCheckBox.SHORT_DESCRIPTION")); //$NON-NLS-1$
        inRulesetNameCheckBox
            .setToolTipText(res
                .getString("SearchRulesetManagerDialog.RulesetNameCheckBox.SHORT_DESCRIPTION")); //$NON-NLS-1$
        inRulesetDescriptionCheckBox
            .setToolTipText(res
                .getString("SearchRulesetManagerDialog.RulesetDescriptionCheckBox.SHORT_DESCRIPTION")); //$NON-NLS-1$
        parameterNameCheckBox
            .setToolTipText(res
                .getString("SearchRulesetManagerDialog.ParameterNameCheckBox.SHORT_DESCRIPTION")); //$NON-NLS-1$
        parameterDescriptionCheckBox
            .setToolTipText(res
                .getString("SearchRulesetManagerDialog.ParameterDescriptionCheckBox.SHORT_DESCRIPTION")); //$NON-NLS-1$

        searchButton.setEnabled(true);
        searchButton
            .setToolTipText(res
                .getString("SearchRulesetManagerDialog.SearchButton.SHORT_DESCRIPTION")); //$NON-NLS-1$

        // The lines below need searchInPanel to exist already, and getSearchInPanel builds it when
        // getCustomComponent calls it.
        initialize();

        searchComboBox.getEditor().getEditorComponent().addKeyListener(
            new SearchDialogKeyListener());
        // The listener is attached to the whole search-in panel, so the field is re-enabled or
        // disabled whenever the pointer enters that panel.
        searchInPanel.addMouseListener(new MouseEnteredMouseAdapter());
    }

    /**
     * Disables the search field when no "search in" checkbox is selected.
     */
    private final class MouseEnteredMouseAdapter extends MouseAdapter
    {
        @Override
        public void mouseEntered(MouseEvent e)
        {
            // This is true when no "search in" box is selected, and then the
            // text field is disabled. The non-short-circuit & still reads every checkbox. The
            // check only runs when the pointer enters the panel, so the field's state follows the
            // checkboxes on the next entry, not on each toggle.
            boolean noSearchInBoxSelected = !inRuleNameCheckBox.isSelected()
                & !inRuleDescCheckBox.isSelected()
                & !inSupportTagCheckBox.isSelected()
                & !inRulesetNameCheckBox.isSelected()
                & !inRulesetDescriptionCheckBox.isSelected()
                & !parameterNameCheckBox.isSelected()
                & !parameterDescriptionCheckBox.isSelected();
            if (noSearchInBoxSelected)
            {
                searchComboBox.setEnabled(false);
            }
            else
            {
                searchComboBox.setEnabled(true);
            }
        }
    }

    /**
     * Starts the search on Enter and hides the dialog on Escape.
     */
    private final class SearchDialogKeyListener implements KeyListener
    {
        @Override
        public void keyTyped(KeyEvent e)
        {
        }

        @Override
        public void keyReleased(KeyEvent e)
        {
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
            int keyCode = e.getKeyCode();
            if (keyCode == KeyEvent.VK_ENTER)
            {
                // Reads the text currently in the combo box editor, which is what the user has
                // typed.
                Object item = searchComboBox.getEditor().getItem();
                if (item != null)
                {
                    String text = item.toString();
                    // Moves the term to the top of the history without duplicates. With the
                    // history ["b", "a"], typing "a" removes "" (if present) and "a", then inserts
                    // "a" at index 0, which gives ["a", "b"].
                    searchComboBox.removeItem("");
                    searchComboBox.removeItem(text);
                    searchComboBox.insertItemAt(text, 0);
                    searchComboBox.setSelectedItem(text);
                    // SearchAction repeats the same move when the text is not empty. Since the
                    // term is already on top, the history does not change again.
                    searchAction.actionPerformed(new ActionEvent(
                        searchComboBox, 0, ""));
                }
            }
            else if (keyCode == KeyEvent.VK_ESCAPE)
            {
                // The dialog is only hidden, not disposed, so the history and all selections are
                // still there when it is shown again.
                setVisible(false);
            }
        }
    }

    @Override
    protected JComponent getCustomComponent()
    {
        JPanel rootPanel = new JPanel(new GridBagLayout());
        // Each section fills its row across the full width. Only the limit panel below gets
        // vertical weight, so it alone takes any extra height.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0);

        rootPanel.add(getTextSearchPanel(), gbc);
        gbc.gridy++;
        // From the second row on, a 10-pixel top inset separates the stacked sections.
        gbc.insets = new Insets(10, 0, 0, 0);
        rootPanel.add(getSearchInPanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 1;
        rootPanel.add(getLimitSearchPanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 0;
        rootPanel.add(getLocationSearchPanel(), gbc);

        return rootPanel;
    }

    @Override
    protected Vector<JButton> getButtons()
    {
        Vector<JButton> buttons = new Vector<JButton>();
        // The search button comes before the dialog's close button.
        buttons.add(searchButton);
        buttons.add(getCloseButton());
        return buttons;
    }

    /**
     * Search action
     */
    private class SearchAction extends AbstractAction
    {
        /**
         * Version UID
         */
        private static final long serialVersionUID = 1L;

        /**
         * Constructor
         */
        public SearchAction()
        {
            // The button text comes from the CSET handling bundle, not from the dialog's own
            // bundle in res.
            super(ResourceBundle
                .getBundle("com.renlerex.csm.plugins.csethandlingplugin.res.CSETHandling")
                .getString("SearchRSMAction.NAME"));
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Each search clears the three accepted sets and refills them from the table
            // selections. A table with no selected rows leaves its set empty.
            getSelected(disciplineTable, acceptedDisciplines);
            getSelected(componentsTable, acceptedComponents);
            getSelected(classificationTable, acceptedClassifications);
            String text = searchComboBox.getSelectedItem().toString();

            // Save search item to top of list
            if (text.length() > 0)
            {
                searchComboBox.removeItem("");
                searchComboBox.removeItem(text);
                searchComboBox.insertItemAt(text, 0);
                searchComboBox.setSelectedItem(text);
            }

            // The boolean arguments are positional: libraries, sites and workspace locations
            // first, then the seven search-in flags. They must match the filter constructor's
            // parameter order, because swapping two of them still compiles.
            RulesetSearchFilter rulesetSearchFilter = new RulesetSearchFilter(
                acceptedDisciplines, acceptedComponents,
                acceptedClassifications, text, librariesCheckBox.isSelected(),
                rulesetsCheckBox.isSelected(), workspaceCheckBox.isSelected(),
                inRulesetNameCheckBox.isSelected(),
                inRulesetDescriptionCheckBox.isSelected(),
                inRuleNameCheckBox.isSelected(),
                inRuleDescCheckBox.isSelected(),
                inSupportTagCheckBox.isSelected(),
                parameterNameCheckBox.isSelected(),
                parameterDescriptionCheckBox.isSelected());

            CSETSearchView searchView = CSETSearchView.getInstance();

            // The search view's panel must be a ResultsPanel, or this cast fails.
            ResultsPanel rp = (ResultsPanel)searchView.getViewPanel();
            rp.setResults(rulesetSearchFilter);

            // The dialog hides itself only when it first has to show the search view. If the view
            // is already visible, results update there and the dialog stays open for more
            // searches.
            if (!searchView.isVisible())
            {
                Application.getApplication().getPerspective().showView(
                    searchView);
                setVisible(false);
            }
        }
    };

    /**
     * Build text search panel.
     * 
     * @return Text search search panel.
     */
    private JPanel getTextSearchPanel()
    {
        // The panel is built only on the first call. The titled border is reset on every call.
        if (textSearchPanel == null)
        {
            textSearchPanel = new JPanel();
            textSearchPanel.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 10, 0, 10), 0, 0);
            textSearchPanel.add(new JLabel(res
                .getString("SearchRulesetManagerDialog.SearchText")), gbc); //$NON-NLS-1$
            gbc.gridy++;
            gbc.insets = new Insets(10, 10, 10, 10);

            // Sets a preferred width of 300 so the combo box does not shrink to fit its short
            // placeholder item.
            Ui.setPreferredWidth(searchComboBox, 300);
            textSearchPanel.add(searchComboBox, gbc);
        }
        textSearchPanel
            .setBorder(BorderFactory.createTitledBorder(res
                .getString("SearchRulesetManagerDialog.SearchText.TITLE"))); //$NON-NLS-1$
        return textSearchPanel;
    }

    /**
     * Build panel for search in selection (ruleset, rule and rule parameter
     * fields).
     * 
     * @return Search in panel.
     */
    private JPanel getSearchInPanel()
    {
        if (searchInPanel == null)
        {
            searchInPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(10, 10, 0, 10), 0, 0);
            // Grid layout: row 0 is the ruleset label and row 1 holds the name and description
            // boxes. Row 2 is the rule label and row 3 holds name, description and support tag in
            // three columns. Row 4 is the parameter label and row 5 holds name and description.
            searchInPanel.add(new JLabel(res
                .getString("SearchRulesetManagerDialog.SearchIn.Ruleset")), //$NON-NLS-1$
                gbc);
            gbc.gridy++;
            searchInPanel.add(inRulesetNameCheckBox, gbc);
            gbc.gridx++;
            searchInPanel.add(inRulesetDescriptionCheckBox, gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            searchInPanel.add(new JLabel(res
                .getString("SearchRulesetManagerDialog.SearchIn.Rule")), gbc); //$NON-NLS-1$
            gbc.gridy++;
            searchInPanel.add(inRuleNameCheckBox, gbc);
            gbc.gridx++;
            searchInPanel.add(inRuleDescCheckBox, gbc);
            gbc.gridx++;
            searchInPanel.add(inSupportTagCheckBox, gbc);
            gbc.gridy++;
            gbc.gridx = 0;
            searchInPanel.add(new JLabel(res
                .getString("SearchRulesetManagerDialog.SearchIn.RuleParameter")), //$NON-NLS-1$
                gbc);
            gbc.gridy++;
            // Only the last row gets a bottom inset, which leaves space above the panel border.
            gbc.insets = new Insets(10, 10, 10, 10);
            searchInPanel.add(parameterNameCheckBox, gbc);
            gbc.gridx++;
            searchInPanel.add(parameterDescriptionCheckBox, gbc);
        }
        searchInPanel
            .setBorder(BorderFactory.createTitledBorder(res
                .getString("SearchRulesetManagerDialog.SearchIn.TITLE"))); //$NON-NLS-1$
        return searchInPanel;
    }

    /**
     * Build limited search panel
     * 
     * @return Limit search panel
     */
    private JPanel getLimitSearchPanel()
    {
        if (limitSearchPanel == null)
        {
            limitSearchPanel = new JPanel();
            limitSearchPanel.setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
                    10, 10, 10, 10), 0, 0);

            // The same row count is passed to all three scroll panes so the three lists match in
            // size.
            int rowsVisible = 5;
            // Discipline related
            JPanel disciplinePanel = new JPanel(new BorderLayout(10, 10));
            disciplinePanel
                .add(new JLabel(res
                    .getString("SearchRulesetManagerDialog.Disciplines")), //$NON-NLS-1$
                    BorderLayout.NORTH);

            disciplinePanel.add(Ui.createScrollPane(disciplineTable,
                rowsVisible), BorderLayout.CENTER);

            JPanel componentPanel = new JPanel(new BorderLayout(10, 10));
            componentPanel.add(new JLabel(res
                .getString("SearchRulesetManagerDialog.Components")), //$NON-NLS-1$
                BorderLayout.NORTH);
            componentPanel.add(Ui.createScrollPane(componentsTable,
                rowsVisible), BorderLayout.CENTER);

            JPanel classificationPanel = new JPanel(new BorderLayout(10, 10));
            classificationPanel
                .add(new JLabel(res
                    .getString("SearchRulesetManagerDialog.Classification")), //$NON-NLS-1$
                    BorderLayout.NORTH);
            classificationPanel.add(Ui.createScrollPane(classificationTable,
                rowsVisible), BorderLayout.CENTER);

            // The three limit lists sit side by side in one row, and each takes an equal share of
            // the width and height.
            limitSearchPanel.add(disciplinePanel, gbc);
            gbc.gridx++;
            limitSearchPanel.add(componentPanel, gbc);
            gbc.gridx++;
            limitSearchPanel.add(classificationPanel, gbc);

        }
        limitSearchPanel
            .setBorder(BorderFactory.createTitledBorder(res
                .getString("SearchRulesetManagerDialog.LimitSearch.TITLE"))); //$NON-NLS-1$

        return limitSearchPanel;
    }

    /**
     * Go through all rules in libraries and find all used classifications
     * Assumption: these are inside controlparameters
     * 
     * @return List of used classification names
     */
    private ArrayList<String> getAllClassificationsUsed()
    {
        // Initialize list for all rules in all views
        ArrayList<Constraint> rules = new ArrayList<Constraint>();
        // All three trees add their rules into the same list, so a rule is checked no matter which
        // view holds it.
        CSETLibraryView.getInstance().getTree().getRulesetAndRules(null, rules);
        CSETSitesView.getInstance().getTree().getRulesetAndRules(null, rules);
        CSETEditingView.getInstance().getTree().getRulesetAndRules(null, rules);

        // Initialize set: no duplicate names
        HashSet<String> set = new HashSet<String>(101);
        for (Constraint rule : rules)
        {
            for (ConstraintParameter cp : rule.getControlParameters())
            {
                if (cp instanceof ClassificationParameter)
                {
                    ClassificationParameter c = (ClassificationParameter)cp;

                    // Parameters that report isNotRequiredValue are skipped, so their
                    // classification names do not appear in the limit table.
                    if (!c.isNotRequiredValue())
                    {
                        set.add(c.getClassificationName());
                    }
                }
            }
        }

        ArrayList<String> result = new ArrayList<String>(set);
        Collections.sort(result);
        return result;
    }

    /**
     * Build location search panel.
     * 
     * @return Location search panel
     */
    private JPanel getLocationSearchPanel()
    {
        if (locationSearchPanel == null)
        {
            // One row of three equal cells with 10-pixel horizontal gaps, one cell per location
            // view.
            locationSearchPanel = new JPanel(new GridLayout(1, 3, 10, 0));
            locationSearchPanel.add(new LabelCheckBox(CSETLibraryView
                .getInstance(), librariesCheckBox));
            locationSearchPanel.add(new LabelCheckBox(CSETSitesView
                .getInstance(), rulesetsCheckBox));
            locationSearchPanel.add(new LabelCheckBox(CSETEditingView
                .getInstance(), workspaceCheckBox));
        }
        locationSearchPanel
            .setBorder(BorderFactory.createTitledBorder(res
                .getString("SearchRulesetManagerDialog.Location.TITLE"))); //$NON-NLS-1$
        return locationSearchPanel;
    }

    /**
     * This small panel shows the icon and name of the view and contains the
     * appropriate checkbox.
     */
    private static final class LabelCheckBox extends JPanel implements
        MouseListener
    {
        /**
         * Version UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The shared location checkbox from the dialog, which this panel places and toggles.
         */
        private final JCheckBox checkBox;

        /**
         * Constructor.
         */
        private LabelCheckBox(IView view, JCheckBox checkBox)
        {
            super(new BorderLayout());
            this.checkBox = checkBox;
            this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            add(checkBox, BorderLayout.WEST);
            JLabel label = new JLabel(view.getName());
            label.setIcon(view.getIcon());
            // The listener is on the label only. Clicking the view's name or icon toggles the
            // checkbox, while clicks on the checkbox itself go through its own handling.
            label.addMouseListener(this);
            add(label, BorderLayout.CENTER);
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // Flips the box on each click, so a selected box becomes unselected and the reverse.
            checkBox.setSelected(!checkBox.isSelected());
        }

        @Override
        public void mouseEntered(MouseEvent e)
        {
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
        }
    }

    /**
     * Go through given table and add selected items to the list
     * 
     * @param aTable
     *            Table from where we are adding to list
     * @param aSet
     *            Where to add
     */
    private void getSelected(SafTable aTable, HashSet<Object> aSet)
    {
        // Cleared first so selections from an earlier search do not carry over into this one.
        aSet.clear();

        // Only column 0 is read, since each limit table has a single column holding the domain,
        // class or classification name.
        for (int row : aTable.getSelectedRows())
        {
            aSet.add(aTable.getValueAt(row, 0));
        }
    }
}

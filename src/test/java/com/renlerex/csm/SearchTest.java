/*
 * Drives the Search dialog and reads the Search view's results back as text rows. Two rulesets are
 * written to Rulesets before start. Structure has a description that mentions thickness and holds
 * a wall-thickness rule and a serialized door-width rule; Thickness notes has the word only in its
 * name. search() ticks exactly the check boxes whose indexes it is passed, sets the text and an
 * optional component limit, presses Search and returns rows(). Each test can therefore state its
 * expected results as a flat list of node names. The order is fixed because later tests call
 * dialog(), which needs the dialog that the first test opened and left showing.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETParametersView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSearchView;
import com.renlerex.csm.testlib.DoorWidthLogic;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.csm.ui.SearchRulesetManagerDialog;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.renlerex.construction.Wall;
import com.renlerex.sae.ui.IObjectTreeTable;
import com.renlerex.sai.pmi.IObject;
import com.renlerex.saf.core.ui.SafTable;
import com.renlerex.saf.plugins.checkingplugin.rule.RuleSerializedState;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 10: the Search dialog fills the Search view with the matching rules and rulesets by location.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SearchTest
{
    /** The check boxes of the dialog, in its order: fields searched, then locations. */
    private static final int RULESET_DESCRIPTION = 1;

    /**
     * Index 2 in the dialog's check box order. search() ticks a box only when its index is among
     * the values passed.
     */
    private static final int RULE_NAME = 2;

    /**
     * The tests pass only 1, 2, 7, 8 and 9, so boxes 0 and 3 to 6 are cleared on every search.
     */
    private static final int LIBRARY = 7;

    private static final int SITES = 8;

    private static final int WORKSPACE = 9;

    @BeforeAll
    static void start() throws Exception
    {
        // Writes both rulesets into the Rulesets folder of user data before the application
        // starts.
        TestApp.start(userData -> {
            File sites = new File(userData, "Rulesets");
            sites.mkdirs();
            // Structure pairs a wall-thickness rule with a door-width logic wrapped in a
            // RuleSerializedState. Only Wall thickness appears under it in the expected results.
            save(ruleset("Structure", "Checks of wall thickness", new WallThicknessRule(),
                new RuleSerializedState(new DoorWidthLogic())), new File(sites, "structure.cset"));
            // Thickness notes has thickness only in its name, so a search limited to the
            // description and rule name must not return it.
            save(ruleset("Thickness notes", "Notes"), new File(sites, "notes.cset"));
        });
    }

    @Test
    @Order(1)
    void treeAndToolbarOpenTheDialogWhoseTextSearchShowsMatchesByLocationOrNoResults() throws Exception
    {
        CSETHandlingTree libraryTree = CSETLibraryView.getInstance().getTree();
        // Sends Ctrl+F as a key press straight to the Library tree; dialog() then requires a
        // search dialog to be showing.
        TestApp.runOnEdt(() -> libraryTree.dispatchEvent(new KeyEvent(libraryTree, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F, KeyEvent.CHAR_UNDEFINED)));
        SearchRulesetManagerDialog dialog = dialog();
        // Hides the dialog so that the next step shows the perspective's button, found by its
        // bound search action, opening it again.
        TestApp.runOnEdt(() -> dialog.setVisible(false));
        TestApp.runOnEdt(() -> TestApp.findAll(CSMPerspective.getInstance().getPanel(), JButton.class).stream()
            .filter(b -> b.getAction() == CSETHandlingPlugin.getInstance().getSearchRSMAction()).findFirst().get()
            .doClick());
        assertTrue(dialog().isShowing());

        // "Thickness notes" has the word only in its name, and that field is not searched.
        assertEquals(List.of("Library", "Rules", "Wall thickness", "Sites", "Rulesets", "Structure", "Rules",
            "Wall thickness"), search("thickness", null, RULESET_DESCRIPTION, RULE_NAME, LIBRARY, SITES));

        // Text that matches nothing yields no rows, because rows() returns an empty list while the
        // results tree is hidden; the view shows a text pane instead.
        assertEquals(List.of(), search("nowhere", null, RULESET_DESCRIPTION, RULE_NAME, LIBRARY, SITES));
        assertTrue(TestApp.onEdt(() -> TestApp.find(CSETSearchView.getInstance().getViewPanel(), JTextPane.class)
            .isShowing()));
    }

    @Test
    @Order(2)
    void withoutTextAComponentLimitFindsTheRulesNamingItInTheTickedLocations() throws Exception
    {
        // Empty text with Wall as the only limit: the rule is found in Library and in Sites. Here
        // Rules sits directly under Sites, without the Rulesets and Structure rows that the text
        // search listed.
        assertEquals(List.of("Library", "Rules", "Wall thickness", "Sites", "Rules", "Wall thickness"),
            search("", Wall.class, RULE_NAME, LIBRARY, SITES));
        // Unticking Library drops its whole branch.
        assertEquals(List.of("Sites", "Rules", "Wall thickness"), search("", Wall.class, RULE_NAME, SITES));
    }

    @Test
    @Order(3)
    void aResultShowsInInfoAndParametersIsSelectedInItsViewAndGoesWhenDeleted() throws Exception
    {
        CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();
        CSETHandlingTree sites = plugin.getSitesTree();
        // Selects Structure in the Sites tree and opens it to work with, so the Workspace location
        // has something to match.
        TestApp.runOnEdt(() -> {
            List<ConstraintModel> rulesets = new ArrayList<>();
            sites.getRulesetAndRules(rulesets, null);
            sites.selectAndScrollToUserObject(rulesets.stream()
                .filter(r -> r.getDesciptiveName().equals("Structure")).findFirst().get());
            plugin.getOpenCSETToWorkWithAction().actionPerformed(null);
        });
        TestApp.settle();
        // With only Workspace ticked, the rule is found through the opened ruleset.
        assertEquals(List.of("Workspace", "Rules", "Wall thickness"),
            search("thickness", null, RULE_NAME, WORKSPACE));

        IObjectTreeTable results = TestApp.find(CSETSearchView.getInstance().getViewPanel(), IObjectTreeTable.class);
        // Row 2 is Wall thickness under Workspace and Rules. Selecting it must put the rule's name
        // in Info and its Minimum thickness field in Parameters.
        TestApp.runOnEdt(() -> results.getSelectionModel().setSelectionInterval(2, 2));
        TestApp.settle();
        assertTrue(showingTexts(CSETInfoView.getInstance().getViewPanel()).contains("Wall thickness"));
        assertTrue(showingTexts(CSETParametersView.getInstance().getViewPanel()).contains("Minimum thickness"));

        TestApp.runOnEdt(() -> {
            // Aims a double click at the centre of row 2's first cell. For a cell at x 0 with
            // width 200, the event lands at x 100; a click count of 2 must select the rule in the
            // Workspace tree.
            Rectangle cell = results.getCellRect(2, 0, true);
            results.dispatchEvent(new MouseEvent(results, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                cell.x + cell.width / 2, cell.y + cell.height / 2, 2, false, MouseEvent.BUTTON1));
        });
        CSETHandlingTree workspace = CSETEditingView.getInstance().getTree();
        assertEquals(List.of("Wall thickness"), TestApp.onEdt(() -> workspace
            .getSelectedUserObjects(false, Constraint.class, false).stream().map(Constraint::getName)
            .collect(Collectors.toList())));

        // Delete in the Workspace removes the selected rule. With no match left, the result goes,
        // and rows() returns empty.
        TestApp.runOnEdt(() -> workspace.dispatchEvent(new KeyEvent(workspace, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        TestApp.settle();
        assertEquals(List.of(), rows());
    }

    @Test
    @Order(4)
    void selectSelectsAResultInTheViewOfItsLocationNode() throws Exception
    {
        // The Library search gives rows Library, Rules and Wall thickness, so row 2 holds the rule
        // and row 0 its location node.
        assertEquals(List.of("Library", "Rules", "Wall thickness"), search("thickness", null, RULE_NAME, LIBRARY));
        IObjectTreeTable results = TestApp.find(CSETSearchView.getInstance().getViewPanel(), IObjectTreeTable.class);
        CSETHandlingTree library = CSETLibraryView.getInstance().getTree();
        TestApp.runOnEdt(() -> {
            // Clears the Library tree first so the assertion sees only what select chose from the
            // rule and its location node.
            library.clearSelection();
            CSETSearchView.getInstance().select((Constraint)((TreeTableNode)results.getValueAt(2, 0)).getUserObject(),
                (TreeTableNode)results.getValueAt(0, 0));
        });
        assertEquals(List.of("Wall thickness"), TestApp.onEdt(() -> library
            .getSelectedUserObjects(false, Constraint.class, false).stream().map(Constraint::getName)
            .collect(Collectors.toList())));
    }

    private static ConstraintModel ruleset(String name, String description, Constraint... rules)
    {
        ConstraintModel ruleset = new ConstraintModel();
        ruleset.setDescriptiveName(name);
        ruleset.setDescription(description);
        // Rules are added in the order of the arguments.
        Arrays.stream(rules).forEach(ruleset::add);
        return ruleset;
    }

    /**
     * Rethrows IOException unchecked so that the start callback can use this method.
     */
    private static void save(Model model, File file)
    {
        try
        {
            Model.saveModel(model, file);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private static SearchRulesetManagerDialog dialog() throws Exception
    {
        // Settles first so that a dialog opened by a preceding event is showing. orElseThrow fails
        // the test when no search dialog shows.
        TestApp.settle();
        return TestApp.onEdt(() -> Arrays.stream(Window.getWindows())
            .filter(w -> w instanceof SearchRulesetManagerDialog && w.isShowing())
            .map(w -> (SearchRulesetManagerDialog)w).findFirst().orElseThrow());
    }

    /**
     * Searches the text with only the given check boxes ticked and the component, if any, as the
     * only limit, and returns the rows of the results.
     */
    private static List<String> search(String text, Class<?> component, int... ticked) throws Exception
    {
        SearchRulesetManagerDialog dialog = dialog();
        TestApp.runOnEdt(() -> {
            // Sets every check box of the dialog, so nothing carries over from an earlier search.
            // For example, search("", Wall.class, RULE_NAME, SITES) ticks boxes 2 and 8 and clears
            // the rest.
            List<JCheckBox> boxes = TestApp.findAll(dialog, JCheckBox.class);
            for (int i = 0; i < boxes.size(); i++)
            {
                // Copied to an effectively final local so the lambda can read it.
                int index = i;
                boxes.get(i).setSelected(IntStream.of(ticked).anyMatch(t -> t == index));
            }
            // The search text is entered as the combo box's selected item.
            TestApp.find(dialog, JComboBox.class).setSelectedItem(text);
            // Clears every limit table, then selects the rows whose first cell is the component
            // class itself, compared by identity.
            for (SafTable table : TestApp.findAll(dialog, SafTable.class))
            {
                table.clearSelection();
                for (int row = 0; row < table.getRowCount(); row++)
                {
                    if (table.getValueAt(row, 0) == component)
                    {
                        table.setRowSelectionInterval(row, row);
                    }
                }
            }
            // Presses Search on the event thread; the results are read only after settle.
            TestApp.press("Search").accept(dialog);
        });
        TestApp.settle();
        return rows();
    }

    /**
     * @return the rows of the Search view's results as the user reads them, all expanded
     */
    private static List<String> rows() throws Exception
    {
        IObjectTreeTable tree = TestApp.find(CSETSearchView.getInstance().getViewPanel(), IObjectTreeTable.class);
        return TestApp.onEdt(() -> {
            // A hidden results tree means no results, reported as an empty list.
            if (!tree.isShowing())
            {
                return List.of();
            }
            tree.expandAll();
            return IntStream.range(0, tree.getRowCount()).mapToObj(row -> {
                TreeTableNode node = (TreeTableNode)tree.getValueAt(row, 0);
                Object object = node.getUserObject();
                // Nodes that hold an IObject give its display name; any other node gives its
                // toString, which supplies labels such as Library and Rules in the expected lists.
                return object instanceof IObject ? ((IObject)object).getDisplayName() : node.toString();
            }).collect(Collectors.toList());
        });
    }

    private static List<String> showingTexts(Component panel) throws Exception
    {
        // Collects the texts of showing labels and text fields. Every other component adds a null
        // entry, which contains() never matches for a non-null text.
        return TestApp.onEdt(() -> TestApp.findAll((JComponent)panel, JComponent.class).stream()
            .filter(Component::isShowing).map(c -> c instanceof JLabel ? ((JLabel)c).getText()
                : c instanceof JTextField ? ((JTextField)c).getText() : null)
            .collect(Collectors.toList()));
    }
}

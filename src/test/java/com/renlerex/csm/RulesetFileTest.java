/*
 * Exercises Save, Save As, Revert and Delete of the Workspace ruleset through the same buttons and
 * menu items a user presses. Before the application starts, two rulesets, Alpha and Beta, each
 * holding one wall-thickness rule, are written to Rulesets, and an empty Other folder is made as
 * the Save As target. The tests run in a fixed order, because the second one first closes whatever
 * the first left in the Workspace. The helpers find a ruleset by the text of its tree row and
 * rename it through the matching Info text field. They press an action by locating the Workspace
 * toolbar button that is bound to it.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.Application;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 6: Save, Save As, Revert and Delete from disk of the ruleset in the Workspace.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RulesetFileTest
{
    /**
     * Taken once after start; both tests use it for every action and for the current Workspace
     * model.
     */
    private static CSETHandlingPlugin plugin;

    /**
     * The Rulesets folder in user data. Expected file paths in both tests are built from it.
     */
    private static File rulesets;

    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(userData -> {
            rulesets = new File(userData, "Rulesets");
            rulesets.mkdirs();
            // Other lies outside Rulesets, so the Save As check shows that the copy goes where it
            // was chosen, not beside a.cset.
            new File(userData, "Other").mkdirs();
            ruleset(new File(rulesets, "a.cset"), "Alpha");
            ruleset(new File(rulesets, "b.cset"), "Beta");
        });
        plugin = CSETHandlingPlugin.getInstance();
    }

    @Test
    @Order(1)
    void saveWritesTheRulesetAndSaveAsTheChosenFile() throws Exception
    {
        File alpha = new File(rulesets, "a.cset");
        open("Alpha");
        rename("Alpha", "Alpha edited");
        press(plugin.getSaveAction());
        // Reopens the file from disk instead of reading the open model. Both the new name and the
        // single rule must be in the saved file, and afterwards the Workspace model is no longer
        // modified.
        ConstraintModel saved = Model.openModel(alpha, false);
        assertEquals("Alpha edited", saved.getDesciptiveName());
        assertEquals(1, saved.getEntityCount(false));
        assertFalse(plugin.getCurrentModel().isModified());

        // Save As proposes the ruleset's own file, and writes the one chosen.
        File copy = new File(TestApp.userData(), "Other/copy.cset");
        // Holds the file the chooser preselects. The dialog handler captures it so it can be
        // asserted after the dialog closes.
        AtomicReference<File> proposed = new AtomicReference<>();
        TestApp.withDialog(() -> button(plugin.getSaveAsAction()).doClick(), dialog -> {
            proposed.set(TestApp.find(dialog, JFileChooser.class).getSelectedFile());
            // Chooses copy.cset. Afterwards the plugin ties the Workspace model to the copy, not
            // to a.cset.
            TestApp.chooseFile(copy).accept(dialog);
        });
        assertEquals(alpha, proposed.get());
        assertEquals("Alpha edited", Model.<ConstraintModel>openModel(copy, false).getDesciptiveName());
        assertEquals(copy, plugin.getFile(plugin.getCurrentModel()));

        // A new ruleset is proposed a file in its folder named after it.
        press(plugin.getCloseCSETToWorkWithAction());
        // New ruleset from the frame's first menu puts a ruleset named New ruleset in the
        // Workspace, which is then renamed to Walls.
        TestApp.runOnEdt(() -> menuItem("New ruleset").doClick());
        TestApp.settle();
        rename("New ruleset", "Walls");
        // For this never-saved ruleset, Save opens a chooser. approveSelection accepts the
        // proposed file unchanged, so the proposal Rulesets/Walls.cset and its content are both
        // checked.
        TestApp.withDialog(() -> button(plugin.getSaveAction()).doClick(), dialog -> {
            proposed.set(TestApp.find(dialog, JFileChooser.class).getSelectedFile());
            TestApp.find(dialog, JFileChooser.class).approveSelection();
        });
        assertEquals(new File(rulesets, "Walls.cset"), proposed.get());
        assertEquals("Walls", Model.<ConstraintModel>openModel(proposed.get(), false).getDesciptiveName());
    }

    @Test
    @Order(2)
    void revertAndDeleteActOnlyWhenConfirmed() throws Exception
    {
        File beta = new File(rulesets, "b.cset");
        // Closes the ruleset the first test left in the Workspace before Beta is opened.
        press(plugin.getCloseCSETToWorkWithAction());
        open("Beta");
        rename("Beta", "Beta edited");
        // Kept so the test can check that a cancelled revert leaves this very model object in
        // place.
        ConstraintModel edited = plugin.getCurrentModel();

        // Each confirmation is answered first with Cancel, which must change nothing, and then
        // with OK.
        TestApp.withDialog(() -> menuItem("Revert ruleset").doClick(), TestApp.option(JOptionPane.CANCEL_OPTION));
        assertSame(edited, plugin.getCurrentModel());
        assertEquals("Beta edited", edited.getDesciptiveName());
        TestApp.withDialog(() -> menuItem("Revert ruleset").doClick(), TestApp.option(JOptionPane.OK_OPTION));
        // After OK the Workspace holds Beta as it is on disk, not modified, and the Workspace
        // tree's first row shows the old name.
        assertEquals("Beta", plugin.getCurrentModel().getDesciptiveName());
        assertFalse(plugin.getCurrentModel().isModified());
        assertEquals("Beta", rows(CSETEditingView.getInstance().getTree()).get(0));

        TestApp.withDialog(() -> menuItem("Delete ruleset from disk").doClick(),
            TestApp.option(JOptionPane.CANCEL_OPTION));
        assertTrue(beta.exists());
        assertEquals("Beta", plugin.getCurrentModel().getDesciptiveName());
        TestApp.withDialog(() -> menuItem("Delete ruleset from disk").doClick(), TestApp.option(JOptionPane.OK_OPTION));
        // A confirmed delete removes b.cset, empties the Workspace and drops Beta from the Sites
        // tree.
        assertFalse(beta.exists());
        assertNull(plugin.getCurrentModel());
        assertFalse(rows(CSETSitesView.getInstance().getTree()).contains("Beta"));
    }

    /**
     * Writes a ruleset with the given name and one wall-thickness rule. IOException is rethrown
     * unchecked so that the start callback can call this method.
     */
    private static void ruleset(File file, String name)
    {
        ConstraintModel model = new ConstraintModel();
        model.setDescriptiveName(name);
        WallThicknessRule rule = new WallThicknessRule();
        model.add(rule);
        rule.getIndex().setIntValue(1);
        try
        {
            Model.saveModel(model, file);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Expands the whole tree first so that rows of nested nodes exist, then reads column 0 of each
     * row as text.
     */
    private static List<String> rows(CSETHandlingTree tree) throws Exception
    {
        return TestApp.onEdt(() -> {
            tree.expandAll();
            return IntStream.range(0, tree.getRowCount()).mapToObj(row -> String.valueOf(tree.getValueAt(row, 0)))
                .collect(Collectors.toList());
        });
    }

    private static void select(CSETHandlingTree tree, String row) throws Exception
    {
        // The row index comes from the fully expanded tree that rows() leaves behind, and the
        // selection below uses that same layout.
        int index = rows(tree).indexOf(row);
        TestApp.runOnEdt(() -> {
            // Clears the selection first so that only the one row stays selected.
            tree.clearSelection();
            tree.getSelectionModel().setSelectionInterval(index, index);
        });
        TestApp.settle();
    }

    /**
     * Opens the ruleset of the Sites view to work with.
     */
    private static void open(String name) throws Exception
    {
        select(CSETSitesView.getInstance().getTree(), name);
        press(plugin.getOpenCSETToWorkWithAction());
    }

    /**
     * Renames the ruleset of the Workspace in the Info view.
     */
    private static void rename(String name, String newName) throws Exception
    {
        select(CSETEditingView.getInstance().getTree(), name);
        // Takes the first showing Info text field whose text equals the current name, so the edit
        // goes to the name field; orElseThrow fails the test when that name is not shown.
        TestApp.runOnEdt(() -> TestApp.findAll(CSETInfoView.getInstance().getViewPanel(), JTextField.class).stream()
            .filter(field -> field.isShowing() && name.equals(field.getText())).findFirst().orElseThrow()
            .setText(newName));
        TestApp.settle();
    }

    /**
     * @return the Workspace toolbar button of the action
     */
    private static AbstractButton button(Action action)
    {
        // Matches on the identity of the bound Action, so the button is found whatever its label
        // or icon.
        return TestApp.findAll(CSETEditingView.getInstance().getToolBar(), AbstractButton.class).stream()
            .filter(button -> button.getAction() == action).findFirst().orElseThrow();
    }

    private static void press(Action action) throws Exception
    {
        // Clicks on the event thread, then settles before the caller reads any state.
        TestApp.runOnEdt(() -> button(action).doClick());
        TestApp.settle();
    }

    private static JMenuItem menuItem(String text)
    {
        // Looks only at the direct items of the frame's first menu and matches their exact text;
        // items inside submenus are not searched.
        return Arrays.stream(Application.getApplication().getFrame().getJMenuBar().getMenu(0).getMenuComponents())
            .filter(item -> item instanceof JMenuItem && text.equals(((JMenuItem)item).getText()))
            .map(JMenuItem.class::cast).findFirst().orElseThrow();
    }
}

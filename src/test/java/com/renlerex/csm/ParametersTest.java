/*
 * Checks the Parameters view against one ruleset that is saved to disk before the application
 * starts: a wall-thickness rule plus a generic task and a ruleset task. Both tests find that
 * ruleset in the Sites view by its file, open it in the Workspace and drive the view's components.
 * They read those components back with showing(), which searches only the Parameters view's panel.
 * The start callback sets the file field, and workspace() then matches against it, so start has to
 * run first. The two tests share one running application and its Workspace, and neither fixes the
 * order in which they run.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETParametersView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.plugins.loadlibplugin.Library;
import com.renlerex.csm.plugins.loadlibplugin.LoadConstraintLibrariesPlugin;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.GenericPluginTask;
import com.renlerex.saf.core.PluginTask;
import com.renlerex.saf.plugins.checkingplugin.RulesetPluginTask;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 9: the Parameters view shows a rule's parameters, editable in the Workspace, and the tasks
 * of a ruleset, whose generic task is edited in the perspective's task editor.
 */
class ParametersTest
{
    /**
     * The saved ruleset's file, written by the start callback. workspace() compares each listed
     * ruleset's file against it with equals, which compares the path strings.
     */
    private static File file;

    @BeforeAll
    static void start() throws Exception
    {
        // The callback receives the user data folder and writes the ruleset into its Rulesets
        // subfolder, where the Sites view search in workspace() later finds it.
        TestApp.start(userData -> {
            try
            {
                ConstraintModel walls = new ConstraintModel();
                walls.setDescriptiveName("Walls");
                Constraint rule = new WallThicknessRule();
                walls.add(rule);
                rule.getIndex().setIntValue(1);
                // The generic task is added before the ruleset task, and the second test expects
                // the list to show them in that order by name.
                walls.getPluginTasks().add(new GenericPluginTask("Check walls"));
                walls.getPluginTasks().add(new RulesetPluginTask("Walls.cset"));
                file = new File(userData, "Rulesets/Walls.cset");
                // mkdirs creates the Rulesets folder when it is absent, so saveModel can write
                // into it.
                file.getParentFile().mkdirs();
                Model.saveModel(walls, file);
            }
            catch (Exception e)
            {
                // Rethrows any failure as unchecked so it leaves the callback and fails start.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void aLibraryRulesParametersAreReadOnlyAndInTheWorkspaceAChangeModifiesTheRuleset() throws Exception
    {
        // Takes the first loaded library and its second constraint (index 1). The assertions
        // expect a rule whose first parameter reads 200.
        Library library = (Library)LoadConstraintLibrariesPlugin.getInstance().getLibraries().get(0);
        Constraint libraryRule = library.getConstraints().get(1);
        TestApp.runOnEdt(() -> CSETLibraryView.getInstance().selectAndScrollTo(libraryRule));
        TestApp.settle();
        // The first showing text field of the view is taken as the rule's first parameter. For a
        // library rule it must be read-only, and the view's first list must be disabled.
        JTextField thickness = showing(JTextField.class).get(0);
        assertEquals("200", thickness.getText());
        assertFalse(thickness.isEditable());
        assertFalse(showing(JList.class).get(0).isEnabled());

        // The same rule type, opened from the Workspace ruleset, must be editable, and an edit
        // must reach only this copy.
        ConstraintModel walls = workspace();
        Constraint rule = rule(walls);
        select(rule);
        JTextField workspaceThickness = showing(JTextField.class).get(0);
        assertTrue(workspaceThickness.isEditable());
        // setText alone does not fire anything; postActionEvent sends the field's action event, as
        // pressing Enter would, on the event thread.
        TestApp.runOnEdt(() -> {
            workspaceThickness.setText("250");
            workspaceThickness.postActionEvent();
        });
        TestApp.settle();
        // Typing 250 lands in the Workspace rule's first control parameter while the library rule
        // keeps 200, so the two rules are separate objects. The ruleset is then marked modified
        // and Save is enabled.
        assertEquals(250, rule.getControlParameters()[0].getValue());
        assertEquals(200, libraryRule.getControlParameters()[0].getValue());
        assertTrue(walls.isParametersModified(true));
        assertTrue(walls.isModified());
        assertTrue(CSETHandlingPlugin.getInstance().getSaveAction().isEnabled());
    }

    @Test
    void aRulesetsTasksAreListedAndTheGenericTaskEditorLinksARuleOfTheWorkspace() throws Exception
    {
        ConstraintModel walls = workspace();
        // Passing the ruleset itself, not a rule, makes the view show the ruleset's tasks as its
        // first JList.
        select(walls);
        @SuppressWarnings("unchecked")
        JList<PluginTask> tasks = showing(JList.class).get(0);
        // Reads the list model on the event thread and maps each task to its name. The expected
        // order is the order in which start added the tasks.
        assertEquals(List.of("Check walls", "Walls.cset"), TestApp.onEdt(() -> IntStream
            .range(0, tasks.getModel().getSize()).mapToObj(i -> tasks.getModel().getElementAt(i).getName())
            .collect(Collectors.toList())));

        // Selects the generic task at index 0 before the Edit... button is looked up among the
        // view's showing buttons.
        TestApp.runOnEdt(() -> tasks.setSelectedIndex(0));
        JButton edit = showing(JButton.class).stream().filter(b -> "Edit...".equals(b.getText())).findFirst().get();
        // The click opens a modal editor, so open() queues it with invokeLater and returns the
        // editor once it shows, instead of waiting on the click.
        JDialog editor = open(edit::doClick);
        // Associate rule opens a second dialog. Its handler selects the Workspace rule in that
        // dialog's tree and confirms with OK.
        TestApp.withDialog(() -> TestApp.press("Associate rule").accept(editor), dialog -> {
            TestApp.find(dialog, CSETHandlingTree.class).selectAndScrollToUserObject(rule(walls));
            TestApp.press("OK").accept(dialog);
        });
        // The name and description go into the editor's first text field and text area, and then a
        // single OK applies them.
        TestApp.runOnEdt(() -> {
            TestApp.find(editor, JTextField.class).setText("Check all walls");
            TestApp.find(editor, JTextArea.class).setText("Every wall of the model");
            TestApp.press("OK").accept(editor);
        });
        TestApp.settle();
        // Index 0 is the generic task. assertSame requires the associated rule to be the
        // Workspace's own rule object.
        GenericPluginTask task = (GenericPluginTask)walls.getPluginTasks().get(0);
        assertEquals("Check all walls", task.getName());
        assertEquals("Every wall of the model", task.getDescription());
        assertSame(rule(walls), task.getAssociatedRule());
        assertTrue(walls.isModified());
        assertTrue(CSETHandlingPlugin.getInstance().getSaveAction().isEnabled());
    }

    /**
     * Runs code that opens a modal dialog and returns the dialog while it shows.
     */
    private static JDialog open(Runnable code) throws Exception
    {
        // invokeLater returns at once, so a modal dialog opened by the code does not hold up the
        // caller; waitFor then waits until some dialog shows.
        SwingUtilities.invokeLater(code);
        TestApp.waitFor(() -> showingDialog() != null);
        return showingDialog();
    }

    private static JDialog showingDialog()
    {
        // Returns the first showing JDialog among all windows, or null when none shows. If several
        // are open, the one returned depends on the order of Window.getWindows.
        return (JDialog)Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
            .findFirst().orElse(null);
    }

    private static Constraint rule(ConstraintModel ruleset)
    {
        // Returns the first WallThicknessRule that the enumeration yields; each ruleset built here
        // holds exactly one.
        return ruleset.getEntities(WallThicknessRule.class, null, false).nextElement();
    }

    private static ConstraintModel workspace() throws Exception
    {
        // Flattens every site's rulesets, matches the saved file and opens that ruleset in the
        // Workspace. get() fails the test when the file is not listed.
        return TestApp.openInWorkspace(CSETSitesView.getInstance().getSites().stream()
            .flatMap(site -> site.getConstraintSets().stream()).filter(ruleset -> ruleset.getFile().equals(file))
            .findFirst().get());
    }

    private static void select(ConstraintControlInterface ruleOrRuleset) throws Exception
    {
        TestApp.selectInWorkspace(ruleOrRuleset);
    }

    private static <T extends Component> List<T> showing(Class<T> type) throws Exception
    {
        // Searches only the Parameters view's panel, so components of other views are never
        // returned.
        return TestApp.showing(CSETParametersView.getInstance().getViewPanel(), type);
    }
}

/*
 * Tests the New and Create ruleset actions. Setup names an organization, which becomes the author
 * of new rulesets. It creates the folders Rulesets and Rulesets/Team and saves Base.cset, holding
 * one WallThicknessRule, in Team. The perform helper runs an action on the EDT with a tree as the
 * event source and then waits for the app to settle. The rows helper expands a tree and lists the
 * text of each row. All tests share one running app, so a test that needs no open ruleset first
 * closes whatever the workspace holds. With a ruleset open, Create ruleset nests into it; with
 * none open, it makes a top-level ruleset in a site.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETSite;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.KeepsGate;
import com.renlerex.sae.redox.Model;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 5: New and Create ruleset make a top-level ruleset in a site, or a nested one in the open
 * ruleset.
 */
class NewRulesetTest
{
    private static File rulesets;

    private static File team;

    @BeforeAll
    static void start() throws Exception
    {
        // Set before TestApp.start so that new rulesets get "Test Org" as their author.
        System.setProperty("csm.organization", "Test Org");
        TestApp.start(userData -> {
            rulesets = new File(userData, "Rulesets");
            team = new File(rulesets, "Team");
            // mkdirs also creates the Rulesets folder, which becomes the second site used below.
            team.mkdirs();
            ConstraintModel base = new ConstraintModel();
            base.setDescriptiveName("Base");
            base.add(new WallThicknessRule());
            try
            {
                Model.saveModel(base, new File(team, "Base.cset"));
            }
            catch (IOException e)
            {
                // Rethrown unchecked so that a failed save fails the setup.
                throw new UncheckedIOException(e);
            }
        });
    }

    private static CSETHandlingPlugin plugin()
    {
        return CSETHandlingPlugin.getInstance();
    }

    private static void perform(Action action, CSETHandlingTree tree) throws Exception
    {
        // The tree is passed as the event source; tests pass the tree whose selection the action
        // should follow.
        TestApp.runOnEdt(() -> action.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, "")));
        TestApp.settle();
    }

    private static List<String> rows(CSETHandlingTree tree) throws Exception
    {
        return TestApp.onEdt(() -> {
            tree.expandAll();
            return IntStream.range(0, tree.getRowCount()).mapToObj(row -> String.valueOf(tree.getValueAt(row, 0)))
                .collect(Collectors.toList());
        });
    }

    /** Accepts the file proposed by the save dialog. */
    private static final Consumer<JDialog> ACCEPT_FILE = dialog -> TestApp.find(dialog, JFileChooser.class)
        .approveSelection();

    @Test
    void createRulesetWithoutOpenRulesetGoesIntoTheSelectedOrChosenSite() throws Exception
    {
        CSETHandlingTree sites = CSETSitesView.getInstance().getTree();
        CSETHandlingTree workspace = plugin().getEditingTree();
        CSETSite teamSite = CSETSitesView.getInstance().getSites().stream()
            .filter(site -> team.equals(site.getFolder())).findFirst().get();
        // Closing the open ruleset makes Create ruleset build a top-level ruleset instead of a
        // nested one.
        perform(plugin().getCloseCSETToWorkWithAction(), workspace);
        TestApp.runOnEdt(() -> sites.selectAndScrollToUserObject(teamSite));
        perform(plugin().getCreateNestedCSETAction(), sites);

        ConstraintModel created = plugin().getCurrentModel();
        assertEquals("New ruleset", created.getDesciptiveName());
        assertEquals("Test Org", created.getAuthor());
        // A new ruleset starts at version number 1.
        assertEquals(1, created.getVersion().getVersionNumber());
        assertTrue(teamSite.getConstraintSets().contains(created));
        assertEquals(List.of("New ruleset"), rows(workspace));

        // Save proposes a file named after the ruleset, in its site's folder, and accepting it
        // writes Team/New ruleset.cset.
        TestApp.withDialog(() -> plugin().getSaveAction().actionPerformed(null), ACCEPT_FILE);
        assertTrue(new File(team, "New ruleset.cset").isFile());
        assertFalse(created.isModified());

        // Without a selected site, the user chooses one of the two folders; cancelling creates none.
        perform(plugin().getCloseCSETToWorkWithAction(), workspace);
        TestApp.runOnEdt(() -> sites.clearSelection());
        // The count is taken before the cancelled create, to show that cancelling adds no model.
        int open = plugin().getModels().size();
        // With no site selected, the action asks for a folder in an option pane, and cancelling it
        // leaves nothing current.
        TestApp.withDialog(() -> plugin().getCreateNestedCSETAction().actionPerformed(null),
            TestApp.option(JOptionPane.CANCEL_OPTION));
        assertNull(plugin().getCurrentModel());
        assertEquals(open, plugin().getModels().size());

        CSETSite rulesetsSite = CSETSitesView.getInstance().getSites().stream()
            .filter(site -> rulesets.equals(site.getFolder())).findFirst().get();
        TestApp.withDialog(() -> plugin().getCreateNestedCSETAction().actionPerformed(null), dialog -> {
            JOptionPane pane = TestApp.find(dialog, JOptionPane.class);
            // Choosing the Rulesets site means setting the input value and then OK, as a user's
            // choice would.
            pane.setInputValue(rulesetsSite);
            pane.setValue(JOptionPane.OK_OPTION);
        });
        ConstraintModel first = plugin().getCurrentModel();
        assertTrue(rulesetsSite.getConstraintSets().contains(first));
        first.setDescription("First");
        // The first new ruleset is saved in Rulesets before the second is created there.
        TestApp.withDialog(() -> plugin().getSaveAction().actionPerformed(null), ACCEPT_FILE);

        // A second new ruleset in that folder is given a file of its own, and its Save proposes it.
        perform(plugin().getCloseCSETToWorkWithAction(), workspace);
        TestApp.runOnEdt(() -> sites.selectAndScrollToUserObject(rulesetsSite));
        perform(plugin().getCreateNestedCSETAction(), sites);
        ConstraintModel second = plugin().getCurrentModel();
        second.setDescription("Second");
        TestApp.withDialog(() -> plugin().getSaveAction().actionPerformed(null), ACCEPT_FILE);
        // The second file lies in the same folder as the first. Each file reads back its own
        // description, so saving the second did not overwrite the first.
        assertEquals(rulesets, plugin().getFile(second).getParentFile());
        assertEquals("First", Model.<ConstraintModel>openModel(plugin().getFile(first), false).getDescription());
        assertEquals("Second", Model.<ConstraintModel>openModel(plugin().getFile(second), false).getDescription());
    }

    @Test
    void newActionMakesTheNewRulesetCurrentInTheRulesetsFolder() throws Exception
    {
        perform(plugin().getNewAction(), plugin().getEditingTree());

        ConstraintModel created = plugin().getCurrentModel();
        assertEquals("New ruleset", created.getDesciptiveName());
        assertEquals("Test Org", created.getAuthor());
        assertEquals(1, created.getVersion().getVersionNumber());
        assertEquals(List.of("New ruleset"), rows(plugin().getEditingTree()));
        assertTrue(rows(CSETSitesView.getInstance().getTree()).contains("New ruleset"));
        // The Sites view files the new ruleset under the Rulesets folder.
        assertEquals(rulesets, CSETSitesView.getInstance().getFolder(created));

        TestApp.withDialog(() -> plugin().getSaveAction().actionPerformed(null), ACCEPT_FILE);
        assertEquals(rulesets, plugin().getFile(created).getParentFile());
        assertTrue(plugin().getFile(created).isFile());
    }

    @Test
    void createRulesetWithOpenRulesetNestsItUnderTheSelectedNode() throws Exception
    {
        CSETHandlingTree sites = CSETSitesView.getInstance().getTree();
        CSETHandlingTree workspace = plugin().getEditingTree();
        ConstraintModel base = CSETSitesView.getInstance().getSites().stream()
            .flatMap(site -> site.getConstraintSets().stream())
            .filter(cset -> "Base".equals(cset.getDesciptiveName())).findFirst().get();
        TestApp.runOnEdt(() -> sites.selectAndScrollToUserObject(base));
        perform(plugin().getOpenCSETToWorkWithAction(), sites);
        // Opening Base makes that same object the current model.
        assertSame(base, plugin().getCurrentModel());
        Constraint rule = (Constraint)base.getEntities(Constraint.class, null, false).nextElement();

        TestApp.runOnEdt(() -> workspace.selectAndScrollToUserObject(rule));
        // With a rule selected, the new ruleset is attached to that rule through KeepsGate and
        // belongs to base.
        perform(plugin().getCreateNestedCSETAction(), workspace);
        ConstraintModel underRule = (ConstraintModel)rule.getRelated(KeepsGate.class).first();
        assertSame(base, underRule.getModel());

        TestApp.runOnEdt(() -> workspace.selectAndScrollToUserObject(base));
        perform(plugin().getCreateNestedCSETAction(), workspace);
        // The rows show base, its rule, the ruleset nested under the rule, and the one just
        // created directly under base.
        assertEquals(List.of("Base", "Wall thickness", "New ruleset", "New ruleset"), rows(workspace));
        assertEquals(2, Collections.list(base.getEntities(ConstraintModel.class, null, false)).size());
        assertTrue(base.isModified());
        // Nesting changes base but leaves it as the current model.
        assertSame(base, plugin().getCurrentModel());
    }

    @Test
    void createRulesetWithOpenRulesetAndNothingSelectedCreatesNone() throws Exception
    {
        CSETHandlingTree workspace = plugin().getEditingTree();
        perform(plugin().getCloseCSETToWorkWithAction(), workspace);
        ConstraintModel base = TestApp.openInWorkspace(CSETSitesView.getInstance().getSites().stream()
            .flatMap(site -> site.getConstraintSets().stream())
            .filter(cset -> "Base".equals(cset.getDesciptiveName())).findFirst().get());
        // With a ruleset open and nothing selected, the create action has no place to put a new
        // ruleset.
        TestApp.runOnEdt(() -> workspace.clearSelection());
        List<String> rows = rows(workspace);

        perform(plugin().getCreateNestedCSETAction(), workspace);
        // The unchanged rows and the unmodified base show that nothing was created.
        assertEquals(rows, rows(workspace));
        assertFalse(base.isModified());
    }
}

/*
 * Checks that a ruleset picked in the Sites view opens in the Workspace as a tree in index order,
 * then closes again. The setup writes one ruleset file under the test user data folder before the
 * app starts. The test then picks a row in the Sites tree and clicks the Workspace toolbar buttons
 * through press. It reads the Workspace rows through workspaceRows after each step.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.KeepsGate;
import com.renlerex.sae.redox.Model;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 4: a ruleset of the Sites view opened to work with in the Workspace, and closed again.
 */
class WorkspaceTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // Builds the Alpha ruleset: Gate (3) keeps the gate for Kept (1), there is a nested Inner
        // ruleset (2) holding Inner rule (1), and First (1) sits at the top level.
        TestApp.start(userData -> {
            ConstraintModel alpha = new ConstraintModel();
            alpha.setDescriptiveName("Alpha");
            Constraint gate = rule(alpha, "Gate", 3);
            gate.relate(KeepsGate.class, rule(alpha, "Kept", 1));
            ConstraintModel inner = new ConstraintModel();
            inner.setDescriptiveName("Inner");
            alpha.add(inner);
            inner.getIndex().setIntValue(2);
            rule(inner, "Inner rule", 1);
            rule(alpha, "First", 1);
            File rulesets = new File(userData, "Rulesets");
            rulesets.mkdirs();
            try
            {
                Model.saveModel(alpha, new File(rulesets, "a.cset"));
            }
            catch (IOException e)
            {
                // Rethrows the failed save unchecked, so the setup fails instead of starting the
                // app without the ruleset file.
                throw new UncheckedIOException(e);
            }
        });
    }

    @Test
    void openedRulesetIsShownAsATreeInIndexOrderAndClosedAgain() throws Exception
    {
        CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();
        CSETHandlingTree sites = CSETSitesView.getInstance().getTree();
        // The expansion comes first because row 2 is counted among the rows shown once the tree is
        // fully expanded.
        TestApp.runOnEdt(() -> {
            sites.expandAll();
            sites.getSelectionModel().setSelectionInterval(2, 2);
        });
        TestApp.settle();
        press(plugin.getOpenCSETToWorkWithAction());
        assertEquals("Alpha", plugin.getCurrentModel().getDesciptiveName());
        // The rows follow index order at each level: First 1, Inner 2, Gate 3. Kept appears only
        // under Gate, even though it also has index 1 in Alpha.
        assertEquals(List.of("Alpha", "First", "Inner", "Inner rule", "Gate", "Kept"), workspaceRows());
        // While a ruleset is open, the open action is expected to be disabled.
        assertFalse(plugin.getOpenCSETToWorkWithAction().isEnabled());

        press(plugin.getCloseCSETToWorkWithAction());
        assertNull(plugin.getCurrentModel());
        // Once closed, there is no current model and the Workspace tree has no rows.
        assertEquals(List.of(), workspaceRows());
    }

    /**
     * Adds a wall thickness rule under the given name to the ruleset, and sets its index after it
     * has been added.
     */
    private static Constraint rule(ConstraintModel ruleset, String name, int index)
    {
        Constraint rule = new WallThicknessRule();
        rule.setName(name);
        ruleset.add(rule);
        rule.getIndex().setIntValue(index);
        return rule;
    }

    /**
     * Clicks the Workspace toolbar button of the action.
     */
    private static void press(Action action) throws Exception
    {
        // Matches the button by its Action object. If the toolbar has no such button, orElseThrow
        // ends the test with NoSuchElementException.
        TestApp.runOnEdt(() -> TestApp.findAll(CSETEditingView.getInstance().getToolBar(), AbstractButton.class)
            .stream().filter(button -> button.getAction() == action).findFirst().orElseThrow().doClick());
        TestApp.settle();
    }

    /**
     * Expands the Workspace tree on the EDT and returns the text of column 0 for each row, from
     * top to bottom. A null cell reads as "null".
     */
    private static List<String> workspaceRows() throws Exception
    {
        CSETHandlingTree tree = CSETEditingView.getInstance().getTree();
        return TestApp.onEdt(() -> {
            tree.expandAll();
            return IntStream.range(0, tree.getRowCount()).mapToObj(row -> String.valueOf(tree.getValueAt(row, 0)))
                .collect(Collectors.toList());
        });
    }
}

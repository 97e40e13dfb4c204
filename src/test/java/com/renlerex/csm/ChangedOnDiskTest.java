/*
 * Checks that a ruleset file rewritten on disk after it was opened is offered for revert each time
 * the perspective is shown again. Setup writes the first version before the test; the test opens
 * it in the workspace, overwrites it and pushes its modification time into the future. It then
 * answers No, which keeps the loaded model, and Yes, which reloads it. Last, it checks that
 * showing the perspective once more brings up no dialog.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 14: a ruleset whose file another program rewrote is offered for revert when the perspective
 * is shown again.
 */
class ChangedOnDiskTest
{
    /**
     * Shared between the setup lambda and the test, and set once the user data folder is known.
     */
    private static File file;

    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(userData -> {
            file = new File(userData, "Rulesets/a.cset");
            file.getParentFile().mkdirs();
            ruleset("Alpha");
        });
    }

    @Test
    void rewrittenRulesetIsOfferedForRevertUntilReverted() throws Exception
    {
        CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();
        TestApp.openInWorkspace(CSETSitesView.getInstance().getSites().stream()
            .flatMap(site -> site.getConstraintSets().stream()).findFirst().orElseThrow());
        ruleset("Rewritten");
        // Later than the time read, whatever the file system's time resolution.
        file.setLastModified(System.currentTimeMillis() + 10000);

        // No is answered first, so the current model must still carry the name read before the
        // rewrite.
        TestApp.withDialog(() -> openSmcButton().doClick(), TestApp.option(JOptionPane.NO_OPTION));
        assertEquals("Alpha", plugin.getCurrentModel().getDesciptiveName());
        // Yes reloads the file, so both the model and the first row of the editing tree must then
        // show the new name.
        TestApp.withDialog(() -> openSmcButton().doClick(), TestApp.option(JOptionPane.YES_OPTION));
        assertEquals("Rewritten", plugin.getCurrentModel().getDesciptiveName());
        assertEquals("Rewritten", CSETEditingView.getInstance().getTree().getValueAt(0, 0).toString());

        // Once reverted, the file is no longer newer than the ruleset.
        SwingUtilities.invokeLater(() -> openSmcButton().doClick());
        // The click is queued rather than wrapped in withDialog because no dialog is expected;
        // settling gives any dialog it might open time to appear before the open windows are
        // checked.
        TestApp.settle();
        assertFalse(TestApp.onEdt(() -> Arrays.stream(Window.getWindows())
            .anyMatch(window -> window instanceof JDialog && window.isShowing())));
    }

    /**
     * Saves a fresh ruleset with the given name over the shared file, turning the checked
     * IOException into an unchecked one so that it can also run inside the setup lambda.
     */
    private static void ruleset(String name)
    {
        ConstraintModel model = new ConstraintModel();
        model.setDescriptiveName(name);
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
     * @return the Open SMC button of the perspective toolbar, which shows the perspective again
     */
    private static AbstractButton openSmcButton()
    {
        return TestApp.button(TestApp.perspectiveToolBar(),
            CSM.getResources().getString("CSMPerspective.OpenSMCAction.SHORT_DESCRIPTION"));
    }
}

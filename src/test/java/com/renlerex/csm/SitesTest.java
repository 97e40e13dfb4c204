/*
 * Starts the application once with a user-data folder holding rulesets under Rulesets,
 * Rulesets/Sub and Other plus an empty folder. It then presses Sites toolbar buttons and checks
 * the tree rows and the folder list stored in the Java preferences. The tests share the running
 * application and must run in their declared order, because the ruleset the first one adds appears
 * in the rows the second one expects. Rows are read and selected by their displayed text on the
 * event thread.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 3: the ruleset folders of the Sites view, added, closed and remembered between runs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SitesTest
{
    /**
     * Preferences key of the open folders, stored as their paths with a | after each one.
     */
    private static final String SITES_KEY = "sites-v9.7";

    /**
     * Absolute path of Rulesets, which is also the text of its tree row.
     */
    private static String rulesets;

    private static String sub;

    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(userData -> {
            ruleset(new File(userData, "Rulesets/a.cset"), "Beta");
            ruleset(new File(userData, "Rulesets/b.cset"), "Alpha");
            ruleset(new File(userData, "Rulesets/Sub/c.cset"), "Gamma");
            new File(userData, "Rulesets/Empty").mkdirs();
            ruleset(new File(userData, "Other/d.cset"), "Delta");
        });
        rulesets = new File(TestApp.userData(), "Rulesets").getAbsolutePath();
        sub = new File(rulesets, "Sub").getPath();
    }

    /**
     * The other test classes share the preferences: they start with the default folders.
     */
    @Test
    @Order(1)
    void defaultFoldersListTheirRulesetsByNameAndRefreshFindsNewFiles() throws Exception
    {
        // Rows sort by descriptive name, not by file name, so b.cset (Alpha) comes before a.cset
        // (Beta); Empty gives no row and Other is not open yet.
        assertEquals(List.of("Rulesets of the open model", rulesets, "Alpha", "Beta", sub, "Gamma"), rows());

        ruleset(new File(rulesets, "z.cset"), "Aardvark");
        select(rulesets);
        TestApp.runOnEdt(() -> button("CSETSitesView.Refresh").doClick());
        TestApp.settle();
        assertEquals(List.of("Rulesets of the open model", rulesets, "Aardvark", "Alpha", "Beta", sub, "Gamma"), rows());
    }

    @Test
    @Order(2)
    void addedAndClosedFoldersAreStoredAndAFolderShownIsNotAddedTwice() throws Exception
    {
        File other = new File(TestApp.userData(), "Other");
        TestApp.withDialog(() -> button("CSETSitesView.AddSite").doClick(), TestApp.chooseFile(other));
        // Rows 0 to 6 are the ones the first test left; the added folder and its single ruleset
        // come right after them.
        assertEquals(List.of(other.getPath(), "Delta"), rows().subList(7, 9));
        assertEquals(rulesets + "|" + sub + "|" + other + "|", storedSites());

        // Choosing Other a second time leaves a message showing after the chooser closes, and
        // answerMessage reads and dismisses it.
        TestApp.withDialog(() -> button("CSETSitesView.AddSite").doClick(), TestApp.chooseFile(other));
        assertEquals("The folder " + other + " is already open.", answerMessage(JOptionPane.OK_OPTION));
        assertEquals(9, rows().size());

        // Closing a folder with a modified ruleset asks to save it; Cancel keeps the folder.
        select("Gamma");
        TestApp.runOnEdt(() -> ((ConstraintModel)tree().getSelection()).setModified(true));
        // Gamma lies in Sub, so closing Sub is what reaches the modified ruleset.
        select(sub);
        TestApp.withDialog(() -> button("CSETSitesView.CloseSite").doClick(), TestApp.option(JOptionPane.CANCEL_OPTION));
        assertEquals(9, rows().size());
        // No closes the folder without saving, so Sub and Gamma leave the rows and Sub leaves the
        // stored list.
        TestApp.withDialog(() -> button("CSETSitesView.CloseSite").doClick(), TestApp.option(JOptionPane.NO_OPTION));
        assertEquals(List.of("Rulesets of the open model", rulesets, "Aardvark", "Alpha", "Beta", other.getPath(),
            "Delta"), rows());
        assertEquals(rulesets + "|" + other + "|", storedSites());
    }

    /**
     * Parent folders are made first so nested paths can be written; the IOException is rethrown
     * unchecked because this runs inside the preparer lambda.
     */
    private static void ruleset(File file, String name)
    {
        ConstraintModel model = new ConstraintModel();
        model.setDescriptiveName(name);
        file.getParentFile().mkdirs();
        try
        {
            Model.saveModel(model, file);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private static CSETHandlingTree tree()
    {
        return CSETSitesView.getInstance().getTree();
    }

    /**
     * Expands all nodes first so that the rows of nested folders are counted.
     */
    private static List<String> rows() throws Exception
    {
        return TestApp.onEdt(() -> {
            tree().expandAll();
            return IntStream.range(0, tree().getRowCount()).mapToObj(row -> String.valueOf(tree().getValueAt(row, 0)))
                .collect(Collectors.toList());
        });
    }

    private static void select(String row) throws Exception
    {
        int index = rows().indexOf(row);
        TestApp.runOnEdt(() -> tree().getSelectionModel().setSelectionInterval(index, index));
        // Settling lets selection listeners and background loads finish before any button is
        // pressed.
        TestApp.settle();
    }

    /**
     * @return the button of the Sites toolbar whose tooltip is the text of the key
     */
    private static AbstractButton button(String key)
    {
        return TestApp.button(CSETSitesView.getInstance().getToolBar(), CSETHandlingPlugin.getInstance().getString(key));
    }

    /**
     * Answers the message dialog that is showing.
     *
     * @return its message
     */
    private static String answerMessage(int option) throws Exception
    {
        JOptionPane pane = TestApp.onEdt(() -> {
            for (Window window : Window.getWindows())
            {
                if (window instanceof JDialog && window.isShowing())
                {
                    return TestApp.find((JDialog)window, JOptionPane.class);
                }
            }
            return null;
        });
        String message = String.valueOf(pane.getMessage());
        // Setting the value closes the pane's dialog, as a button press would.
        TestApp.runOnEdt(() -> pane.setValue(option));
        TestApp.settle();
        return message;
    }

    private static String storedSites()
    {
        // Null when nothing is stored yet; TestApp points the preferences root at a fresh
        // temporary folder in each JVM.
        return Preferences.userNodeForPackage(CSETSitesView.class).get(SITES_KEY, null);
    }
}

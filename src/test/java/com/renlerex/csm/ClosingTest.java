/*
 * Drives closing the application with one modified ruleset and two modified extensions open. The
 * test first edits all three through the plugin actions and the Info panel. It then sends a
 * window-closing event, records what the dialog offers and cancels, checking that the frame stays
 * up. A second close unticks beta, saves, and the files on disk are read back to see which changes
 * were written. Each dialog is answered through TestApp.withDialog, whose answer is given the
 * dialog that opens.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreUtils;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SREInfoPanel;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.DefaultApplication;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 16: closing the application offers the unsaved ruleset and extensions for saving.
 */
class ClosingTest
{
    @BeforeAll
    static void start() throws Exception
    {
        // Nothing is prepared before start; the test makes its own files under the user data
        // folder.
        TestApp.start(userData -> {
        });
    }

    @Test
    void closingOffersModifiedRulesetAndExtensionsSavesTheChosenOnesAndCancelKeepsTheProgramOpen() throws Exception
    {
        File folder = new File(TestApp.userData(), "closing");
        folder.mkdirs();
        ConstraintModel walls = new ConstraintModel();
        walls.setDescriptiveName("Walls");
        // One rule is added so that deleting it later leaves an entity count of zero to check on
        // disk.
        walls.add(new WallThicknessRule());
        File wallsFile = new File(folder, "Walls.cset");
        Model.saveModel(walls, wallsFile);
        File alpha = sre(folder, "alpha");
        File beta = sre(folder, "beta");

        // The ruleset loses its rule in the Workspace; both extensions get notes in Info.
        CSETHandlingPlugin plugin = CSETHandlingPlugin.getInstance();
        // The Open action shows a file chooser, which the answer points at the saved ruleset.
        TestApp.withDialog(() -> plugin.getOpenAction().actionPerformed(event()), TestApp.chooseFile(wallsFile));
        CSETHandlingTree tree = plugin.getEditingTree();
        TestApp.runOnEdt(() -> {
            tree.expandAll();
            // Row 0 is the ruleset, row 1 its rule.
            tree.getSelectionModel().setSelectionInterval(1, 1);
        });
        // Deleting the selected rule modifies the ruleset, which is what lets the close dialog
        // offer it.
        TestApp.runOnEdt(() -> plugin.getDeleteItemAction().actionPerformed(event()));
        for (File file : List.of(alpha, beta))
        {
            // Each extension is opened in turn, and text typed into its notes area in the Info
            // view leaves it unsaved.
            TestApp.withDialog(() -> ExtensionManagerPlugin.getInstance().getOpenAction().actionPerformed(event()),
                TestApp.chooseFile(file));
            TestApp.runOnEdt(() -> TestApp.find(TestApp.find(CSETInfoView.getInstance().getViewPanel(),
                SREInfoPanel.class), JTextArea.class).replaceSelection("Checked"));
        }

        JFrame frame = Application.getApplication().getFrame();
        List<String> offered = new ArrayList<>();
        // A WINDOW_CLOSING event is what the frame's close button sends; the answer copies the
        // offered names before cancelling.
        TestApp.withDialog(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)), dialog -> {
            offered.addAll(offered(dialog));
            TestApp.press("Cancel").accept(dialog);
        });
        // The offered order lists both extensions before the ruleset, which appears under its
        // descriptive name.
        assertEquals(List.of("alpha", "beta", "Walls"), offered);
        assertTrue(frame.isShowing());

        // This time closeApplication is called directly; column 0 of the first table holds the
        // save tick box of each extension.
        TestApp.withDialog(() -> ((DefaultApplication)Application.getApplication()).closeApplication(), dialog -> {
            // The user leaves beta, the second extension, unsaved.
            TestApp.findAll(dialog, JTable.class).get(0).setValueAt(Boolean.FALSE, 1, 0);
            TestApp.press("Save").accept(dialog);
        });
        assertFalse(frame.isDisplayable());
        // The ruleset is read back from disk and must have no entities, showing that the deletion
        // was written.
        assertEquals(0, Model.openModel(wallsFile, false).getEntityCount(false));
        assertEquals("Checked", SreUtils.readSreFromFile(alpha).getSreNotes());
        // beta was left unticked, so its file still holds the extension written by sre(), with no
        // notes.
        assertNull(SreUtils.readSreFromFile(beta).getSreNotes());
        // The layout the user had is kept for the next start.
        assertTrue(new File(TestApp.userData(), "RSM-v9.7-Layout.xml").isFile());
    }

    /**
     * Writes an extension with only a name into the folder and returns its file, for the Open
     * action's file chooser.
     */
    private static File sre(File folder, String name) throws Exception
    {
        SRE sre = new SRE();
        sre.setSreName(name);
        File file = new File(folder, name + ".sre");
        SreUtils.writeSreToFile(file, sre);
        return file;
    }

    private static ActionEvent event()
    {
        // A plain action event with the frame as source, like the one a menu or toolbar click
        // sends.
        return new ActionEvent(Application.getApplication().getFrame(), ActionEvent.ACTION_PERFORMED, null);
    }

    /**
     * @return the names of the items the dialog offers for saving, as its tables show them
     */
    private static List<String> offered(JDialog dialog)
    {
        List<String> names = new ArrayList<>();
        for (JTable table : TestApp.findAll(dialog, JTable.class))
        {
            for (int row = 0; row < table.getRowCount(); row++)
            {
                // Column 1 holds the item name; rendering it through the table's own renderer
                // gives the text the user sees, which here is drawn by a JLabel.
                names.add(((JLabel)table.prepareRenderer(table.getCellRenderer(row, 1), row, 1)).getText());
            }
        }
        return names;
    }
}

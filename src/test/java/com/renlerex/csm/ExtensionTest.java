/*
 * Walks the extension manager through the life of an SRE in three ordered tests that share
 * application state. The first creates, edits, saves, reopens and exports Mine; the second changes
 * Mine further and backs out of closing it; the third closes the whole application. Setup writes a
 * classification, a template, an ITO, two rulesets and a role file into the Resources folder and
 * points a system property at the role. Helpers read tables as their renderers draw them and find
 * toolbar buttons by their action, so the checks follow what the user sees.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SreResource;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SREInfoPanel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SreResourceTablePanel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SreResourceTablePanel.FileTableModel;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SreResourceTablePanel.SREResourceType;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.AccountExtensionsView;
import com.renlerex.csm.plugins.extensionmanagerplugin.views.ExtensionManagerView;
import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.ui.ToolBarButton;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.DefaultApplication;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.core.ui.SafTable;
import com.renlerex.saf.plugins.classificationplugin.ClassificationPluginTask;
import com.renlerex.saf.plugins.itoplugin.data.ItoSettings;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.JarFile;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 15: rule extensions (SREs) in Account Extensions, Extension Manager and Info; and job 16 for
 * them, which closes the application and so runs last.
 */
@TestMethodOrder(OrderAnnotation.class)
class ExtensionTest
{
    private static File resources;

    @BeforeAll
    static void start() throws Exception
    {
        // System properties are set before the application is started.
        System.setProperty("csm.browser", "true");
        TestApp.start(userData -> {
            try
            {
                resources = new File(userData, "Resources");
                TestApp.write(new File(resources, "Walls.classification"), "name=Walls\n");
                File template = TestApp.write(new File(resources, "Doors.xlsx"), "template");
                ItoSettings ito = new ItoSettings("Door list");
                ito.getPluginTasks().add(new ClassificationPluginTask("Walls"));
                // The ITO refers to the template as a resource, which is how Doors.xlsx reaches
                // the template table in the first test.
                ito.setTemplateResource(new ResourceFile(template, ResourceType.InformationTakeoffTemplate.name()));
                Model.saveModel(ito, new File(resources, "Doors.ito"));
                // Wall checks links the classification Spaces, which no file provides, giving the
                // broken link checked later; Door checks becomes the extra ruleset that is added
                // and then removed.
                saveRuleset("Wall checks", "Spaces", "Check.cset");
                saveRuleset("Door checks", "Walls", "Extra.cset");
                // The role lists one classification, one ITO and one ruleset by file name; these
                // are the resources that New with Include brings in, as the first test checks.
                File role = TestApp.write(new File(resources, "Designer.role"),
                    "name=Designer\nclassifications=Walls.classification\nitos=Doors.ito\nrulesets=Check.cset\n");
                System.setProperty("csm.role", role.getPath());
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        });
    }

    private static void saveRuleset(String name, String classification, String fileName) throws IOException
    {
        ConstraintModel ruleset = new ConstraintModel();
        ruleset.setDescriptiveName(name);
        ruleset.getPluginTasks().add(new ClassificationPluginTask(classification));
        Model.saveModel(ruleset, new File(resources, fileName));
    }

    @Test
    @Order(1)
    void newWithRoleAddSaveOnCloseOpenAndExport() throws Exception
    {
        ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();
        // Include answers the question about bringing in the role's resources; the first new
        // extension is named New extension-1.
        TestApp.withDialog(() -> click(plugin.getNewAction()), TestApp.press("Include"));
        assertEquals(List.of("New extension-1"), extensionNames());
        assertEquals("New extension-1", TestApp.onEdt(
            () -> TestApp.find(ExtensionManagerView.getInstance().getViewPanel(), JTextField.class).getText()));
        assertEquals("New extension-1", TestApp.onEdt(
            () -> TestApp.find(TestApp.find(CSETInfoView.getInstance().getViewPanel(), SREInfoPanel.class),
                JTextField.class).getText()));
        assertEquals(List.of("Designer.role"), rows(SREResourceType.Role));
        assertEquals(List.of("Wall checks"), rows(SREResourceType.Ruleset));
        assertEquals(List.of("Walls"), rows(SREResourceType.Classification));
        assertEquals(List.of("Door list"), rows(SREResourceType.InformationTakeoff));
        assertEquals(List.of("Doors.xlsx"), rows(SREResourceType.InformationTakeoffTemplate));

        // Selecting the role marks the ruleset it brings; deselecting it again clears the mark.
        Color unmarked = background(SREResourceType.Ruleset);
        SafTable roles = panel(SREResourceType.Role).getTable();
        // changeSelection with toggle true flips the role row's selection, so the second identical
        // call deselects it again.
        TestApp.runOnEdt(() -> roles.changeSelection(0, 0, true, false));
        // This light blue marks a ruleset brought in by a selected role.
        assertEquals(new Color(165, 210, 255), background(SREResourceType.Ruleset));
        TestApp.runOnEdt(() -> roles.changeSelection(0, 0, true, false));
        assertEquals(unmarked, background(SREResourceType.Ruleset));

        // The ruleset links the classification "Spaces", which the extension lacks.
        SRE sre = plugin.getSre();
        SreResource checks = sre.getRulesets().get(0);
        // Only Wall checks' link to Spaces is broken; the ITO's link to Walls resolves, since
        // Walls is in the extension.
        assertEquals("[Spaces]", sre.getBrokenLinks(checks).toString());
        assertTrue(sre.getBrokenLinks(sre.getItos().get(0)).isEmpty());
        assertEquals(List.of("Some resources link to files that are not in this extension."), warnings());

        // Add a ruleset, then remove its file: it is missing and the export is disabled.
        File extra = new File(resources, "Extra.cset");
        // The Add button is index 0 of the ruleset panel; the chooser answer picks Extra.cset.
        TestApp.withDialog(() -> button(SREResourceType.Ruleset, 0).doClick(), TestApp.chooseFile(extra));
        assertEquals(List.of("Wall checks", "Door checks"), rows(SREResourceType.Ruleset));
        assertTrue(plugin.getExportAsJarAction().isEnabled());
        assertTrue(extra.delete());
        // After the file is deleted, the extension is selected again, and the view then shows both
        // warnings and disables the export.
        reselect();
        assertEquals(List.of("Some files of this extension are missing.",
            "Some resources link to files that are not in this extension."), warnings());
        assertFalse(plugin.getExportAsJarAction().isEnabled());
        // Column 1 of the missing row carries the tooltip that names the missing file.
        assertEquals("File Extra.cset is missing", TestApp.onEdt(() -> {
            SafTable table = panel(SREResourceType.Ruleset).getTable();
            return ((JComponent)table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1)).getToolTipText();
        }));
        TestApp.runOnEdt(() -> {
            // Row 1, the missing ruleset, is selected and then removed; with it gone, the export
            // is enabled again.
            panel(SREResourceType.Ruleset).getTable().setRowSelectionInterval(1, 1);
            button(SREResourceType.Ruleset, 1).doClick();
        });
        assertEquals(List.of("Wall checks"), rows(SREResourceType.Ruleset));
        assertTrue(plugin.getExportAsJarAction().isEnabled());

        // Close asks to save the modified extension; Yes writes it as JSON.
        File file = new File(TestApp.userData(), "Mine.sre");
        // Yes at the save question opens a file chooser only after the first dialog closes, so
        // answerShowing waits for it.
        TestApp.withDialog(() -> click(plugin.getCloseAction()), TestApp.option(JOptionPane.YES_OPTION));
        answerShowing(TestApp.chooseFile(file));
        assertEquals(List.of(), extensionNames());
        // The file is read as plain JSON: the name is taken from the chosen file name, and one
        // ruleset was saved.
        JsonNode json = new ObjectMapper().readTree(file);
        assertEquals("Mine", json.get("sreName").asText());
        assertEquals(1, json.get("rulesets").size());

        // Open reads it back with the same resources; a second Open of it is refused.
        TestApp.withDialog(() -> click(plugin.getOpenAction()), TestApp.chooseFile(file));
        assertEquals(List.of("Mine"), extensionNames());
        assertEquals(List.of("Wall checks"), rows(SREResourceType.Ruleset));
        assertEquals(List.of("Doors.xlsx"), rows(SREResourceType.InformationTakeoffTemplate));
        // Reopening restores the same resource as before the save.
        assertEquals(checks.getResource(), plugin.getSre().getRulesets().get(0).getResource());
        TestApp.withDialog(() -> click(plugin.getOpenAction()), TestApp.chooseFile(file));
        // A one-element array lets the dialog answer hand the message back out of the lambda.
        String[] message = new String[1];
        answerShowing(dialog -> {
            message[0] = String.valueOf(TestApp.find(dialog, JOptionPane.class).getMessage());
            TestApp.option(JOptionPane.OK_OPTION).accept(dialog);
        });
        assertEquals("The extension Mine.sre is already open.", message[0]);
        assertEquals(List.of("Mine"), extensionNames());

        // Export as jar: the .sre and the files marked for export.
        File jar = new File(TestApp.userData(), "Mine.jar");
        // Entry names are sorted before comparing, so the check does not depend on the order in
        // which the jar was written.
        TestApp.withDialog(() -> click(plugin.getExportAsJarAction()), TestApp.chooseFile(jar));
        try (JarFile entries = new JarFile(jar))
        {
            List<String> names = Collections.list(entries.entries()).stream().map(e -> e.getName()).sorted()
                .collect(Collectors.toList());
            // The .sre sits at the top level and each exported file under a folder named after its
            // resource type; Extra.cset is absent because it was removed.
            assertEquals(List.of("Classification/Walls.classification", "InformationTakeoff/Doors.ito",
                "InformationTakeoffTemplate/Doors.xlsx", "Mine.sre", "Role/Designer.role", "Ruleset/Check.cset"), names);
        }
    }

    @Test
    @Order(2)
    void exportBoxHeldFileAndCancelledCloseKeepTheExtensionAsTheUserLeftIt() throws Exception
    {
        // Mine, open from the test before, gets a template; a click on its box leaves it out of the
        // export.
        ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();
        File template = new File(resources, "Doors.xlsx");
        TestApp.withDialog(() -> button(SREResourceType.SummaryReportTemplate, 0).doClick(),
            TestApp.chooseFile(template));
        SafTable templates = panel(SREResourceType.SummaryReportTemplate).getTable();
        TestApp.runOnEdt(() -> {
            Rectangle box = templates.getCellRect(0, 1, true);
            // A click 5 pixels inside the tick box cell of column 1 turns the export off; only
            // MOUSE_CLICKED is dispatched, without press or release.
            templates.dispatchEvent(
                new MouseEvent(templates, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 5, box.y + 5, 1, false));
        });
        assertEquals(Boolean.FALSE, TestApp.onEdt(() -> templates.getValueAt(0, 1)));

        // Adding that file again is refused, and the extension keeps its unsaved changes.
        TestApp.withDialog(() -> button(SREResourceType.SummaryReportTemplate, 0).doClick(),
            TestApp.chooseFile(template));
        assertTrue(plugin.getSre().isModified());

        // Cancel at Close's save question keeps it open, so Open still refuses its file.
        TestApp.withDialog(() -> click(plugin.getCloseAction()), TestApp.option(JOptionPane.CANCEL_OPTION));
        TestApp.withDialog(() -> click(plugin.getOpenAction()),
            TestApp.chooseFile(new File(TestApp.userData(), "Mine.sre")));
        // The refusal is a message dialog opened after the file chooser, answered with OK.
        answerShowing(TestApp.option(JOptionPane.OK_OPTION));
        assertEquals(List.of("Mine"), extensionNames());
        // No at the save question, so that Mine is not written again.
        TestApp.withDialog(() -> click(plugin.getCloseAction()), TestApp.option(JOptionPane.NO_OPTION));
    }

    @Test
    @Order(3)
    void closingTheApplicationOffersTheUnsavedExtension() throws Exception
    {
        ExtensionManagerPlugin plugin = ExtensionManagerPlugin.getInstance();
        // Do not include leaves the new extension without the role's resources, so it has no
        // rulesets.
        TestApp.withDialog(() -> click(plugin.getNewAction()), TestApp.press("Do not include"));
        assertTrue(plugin.getSre().getRulesets().isEmpty());
        String name = plugin.getSre().getSreName();
        // Cancel keeps the unsaved extension open for the application close below.
        TestApp.withDialog(() -> click(plugin.getCloseAction()), TestApp.option(JOptionPane.CANCEL_OPTION));
        assertTrue(extensionNames().contains(name));

        File file = new File(TestApp.userData(), "Closing.sre");
        // Save in the closing dialog leads to a file chooser, answered after the first dialog
        // closes.
        TestApp.withDialog(() -> ((DefaultApplication)Application.getApplication()).closeApplication(),
            TestApp.press("Save"));
        answerShowing(TestApp.chooseFile(file));
        // The saved name comes from the chosen file name, Closing.
        assertEquals("Closing", new ObjectMapper().readTree(file).get("sreName").asText());
    }

    /**
     * @return the warnings the Extension Manager shows above the tables
     */
    private static List<String> warnings() throws Exception
    {
        // Both warnings begin with "Some ", which is how they are told apart from the other labels
        // in the view.
        return TestApp.onEdt(() -> TestApp.findAll(ExtensionManagerView.getInstance().getViewPanel(), JLabel.class)
            .stream().map(JLabel::getText).filter(text -> text != null && text.startsWith("Some "))
            .collect(Collectors.toList()));
    }

    /**
     * Clicks the button of the action in the Account Extensions toolbar, as a user does.
     */
    private static void click(Action action)
    {
        for (AbstractButton button : TestApp.findAll(AccountExtensionsView.getInstance().getToolBar(),
            AbstractButton.class))
        {
            // Buttons are matched by identity of their action, so only the toolbar's own button
            // for it is clicked.
            if (button.getAction() == action)
            {
                button.doClick();
                return;
            }
        }
        // Thrown when no button in the toolbar carries the action.
        throw new IllegalArgumentException(String.valueOf(action));
    }

    private static List<String> extensionNames() throws Exception
    {
        return TestApp.onEdt(() -> {
            SafTable table = AccountExtensionsView.getInstance().getPanel().getExtensionsTable();
            // Column 0 of the extensions table holds each extension's name.
            return java.util.stream.IntStream.range(0, table.getRowCount())
                .mapToObj(row -> String.valueOf(table.getValueAt(row, 0))).collect(Collectors.toList());
        });
    }

    private static SreResourceTablePanel panel(SREResourceType type)
    {
        for (SreResourceTablePanel panel : TestApp.findAll(ExtensionManagerView.getInstance().getViewPanel(),
            SreResourceTablePanel.class))
        {
            // Each panel is identified by the resource type of its table model, not by its
            // position.
            if (((FileTableModel)panel.getTable().getModel()).getResourceType() == type)
            {
                return panel;
            }
        }
        throw new IllegalArgumentException(type.name());
    }

    /**
     * @return the names the table of the type shows, as its cells are drawn
     */
    private static List<String> rows(SREResourceType type) throws Exception
    {
        return TestApp.onEdt(() -> {
            SafTable table = panel(type).getTable();
            // The renderer of column 0 is a container whose text field shows the name.
            return java.util.stream.IntStream.range(0, table.getRowCount())
                .mapToObj(row -> TestApp.find((Container)table.prepareRenderer(table.getCellRenderer(row, 0), row, 0),
                    JTextField.class).getText())
                .collect(Collectors.toList());
        });
    }

    /**
     * @return the background of the first row of the type's table, as it is drawn
     */
    private static Color background(SREResourceType type) throws Exception
    {
        return TestApp.onEdt(() -> {
            SafTable table = panel(type).getTable();
            // The rendered background includes the mark colour that a selected role gives a
            // ruleset row.
            return table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground();
        });
    }

    /**
     * @param index 0 for Add, 1 for Remove
     */
    private static ToolBarButton button(SREResourceType type, int index)
    {
        // Buttons are taken in the order they are found in the panel.
        return TestApp.findAll(panel(type), ToolBarButton.class).get(index);
    }

    /**
     * Selects the current extension again, as a user clicking it in Account Extensions.
     */
    private static void reselect() throws Exception
    {
        TestApp.runOnEdt(() -> {
            SafTable table = AccountExtensionsView.getInstance().getPanel().getExtensionsTable();
            // Clearing first makes selecting row 0 a real change, so selection listeners fire even
            // when row 0 was already selected.
            table.clearSelection();
            table.setRowSelectionInterval(0, 0);
        });
        TestApp.settle();
    }

    /**
     * Answers the dialog that a dialog answered before has opened in turn.
     */
    private static void answerShowing(Consumer<JDialog> answer) throws Exception
    {
        // A one-element array lets the wait condition hand the dialog it found back out.
        JDialog[] dialog = new JDialog[1];
        TestApp.waitFor(() -> {
            for (java.awt.Window window : java.awt.Window.getWindows())
            {
                // Only showing dialogs that hold a file chooser or an option pane count, so other
                // open windows are passed over.
                if (window instanceof JDialog && window.isShowing()
                    && (!TestApp.findAll((JDialog)window, JFileChooser.class).isEmpty()
                        || !TestApp.findAll((JDialog)window, JOptionPane.class).isEmpty()))
                {
                    dialog[0] = (JDialog)window;
                    return true;
                }
            }
            return false;
        });
        TestApp.runOnEdt(() -> answer.accept(dialog[0]));
        // Waiting for the dialog to close and then settling lets whatever the answer started
        // finish before the test checks its result.
        TestApp.waitFor(() -> !dialog[0].isShowing());
        TestApp.settle();
    }
}

package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.IView;

import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 13: Open SMC shows the perspective again, Restore default layout lays the views out from
 * defaultLayout.xml, and the add-view button shows a closed view.
 */
class PerspectiveToolbarTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(userData -> {
            try
            {
                saveRuleset(userData, "Walls");
                // The user closed Library and Search in the last session.
                String layout;
                try (InputStream in = CSM.class.getResourceAsStream("res/defaultLayout.xml"))
                {
                    layout = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                TestApp.write(new File(userData, "RSM-v9.7-Layout.xml"),
                    layout.replaceAll("<view id=\"[^\"]*(library|CSETSearchView)\"[^>]*>", ""));
            }
            catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    void openSmcRestoreDefaultLayoutAndAddViewLayTheViewsOut() throws Exception
    {
        // The layout the user last had.
        assertEquals(List.of(List.of("Sites"), List.of("Workspace"), List.of("Info", "Parameters"),
            List.of("Account Extensions", "Extension Manager")), layout());

        // Shown again, the perspective refreshes its sites from disk.
        saveRuleset(TestApp.userData(), "Roofs");
        TestApp.runOnEdt(() -> button("Switch to the model checking perspective").doClick());
        assertTrue(sitesRows().contains("Roofs"));

        TestApp.runOnEdt(() -> button("Restore the default layout").doClick());
        assertEquals(List.of(List.of("Library", "Sites"), List.of("Workspace", "Search"), List.of("Info", "Parameters"),
            List.of("Account Extensions", "Extension Manager")), layout());

        // Info closed with its close button comes back at the bottom of the last column.
        TestApp.runOnEdt(() -> button("Info").doClick());
        TestApp.runOnEdt(() -> button("Show a hidden view").doClick());
        TestApp.runOnEdt(() -> {
            for (Window window : Window.getWindows())
            {
                for (JMenuItem item : TestApp.findAll(window, JMenuItem.class))
                {
                    if (item.isShowing() && item.getText().equals("Info"))
                    {
                        item.doClick();
                    }
                }
            }
        });
        assertEquals(List.of(List.of("Library", "Sites"), List.of("Workspace", "Search"), List.of("Parameters"),
            List.of("Account Extensions", "Extension Manager", "Info")), layout());
    }

    private static void saveRuleset(File userData, String name) throws IOException
    {
        ConstraintModel ruleset = new ConstraintModel();
        ruleset.setDescriptiveName(name);
        File folder = new File(userData, "Rulesets");
        folder.mkdirs();
        Model.saveModel(ruleset, new File(folder, name + ".cset"));
    }

    /**
     * @return the button of the perspective toolbar, or the close button of a view, with the tool tip
     */
    private static AbstractButton button(String toolTip)
    {
        return TestApp.button(CSMPerspective.getInstance().getPanel(), toolTip);
    }

    private static List<String> sitesRows() throws Exception
    {
        CSETHandlingTree tree = CSETSitesView.getInstance().getTree();
        return TestApp.onEdt(() -> {
            tree.expandAll();
            return IntStream.range(0, tree.getRowCount()).mapToObj(row -> String.valueOf(tree.getValueAt(row, 0)))
                .collect(Collectors.toList());
        });
    }

    /**
     * @return the names of the shown views by columns from left to right, each from top to bottom
     */
    private static List<List<String>> layout() throws Exception
    {
        return TestApp.onEdt(() -> {
            Application.getApplication().getFrame().validate();
            Map<Integer, Map<Integer, String>> columns = new TreeMap<>();
            for (IView view : CSMPerspective.getInstance().getViews())
            {
                if (view.getViewPanel().isShowing())
                {
                    Point at = view.getViewPanel().getLocationOnScreen();
                    columns.computeIfAbsent(at.x, x -> new TreeMap<>()).put(at.y, view.getName());
                }
            }
            return columns.values().stream().map(column -> new ArrayList<>(column.values()))
                .collect(Collectors.toList());
        });
    }
}

/*
 * Checks the Library view and the Info card for the test rule library. The tree must list only
 * that library, with its rules sorted by name. A class that exists only in the library jar must
 * not load through the test's own class path. The first library rule must be a RuleSerializedState
 * whose UID is the logic class's name. Selecting the library row must show its name, vendor and a
 * number in Info.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.loadlibplugin.Library;
import com.renlerex.csm.plugins.loadlibplugin.LoadConstraintLibrariesPlugin;
import com.renlerex.csm.testlib.DoorWidthLogic;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.saf.plugins.checkingplugin.rule.RuleSerializedState;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 2: the rule libraries of ./lib in the Library view, and a library's card in Info.
 */
class LibraryTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(userData -> {
        });
    }

    @Test
    void onlyTheRuleLibraryIsListedWithItsRulesSortedAndItsInfo() throws Exception
    {
        CSETHandlingTree tree = CSETLibraryView.getInstance().getTree();
        List<String> rows = TestApp.onEdt(() -> {
            // Expanding first is needed because only visible rows are counted; a collapsed library
            // would hide its rules.
            tree.expandAll();
            return java.util.stream.IntStream.range(0, tree.getRowCount())
                .mapToObj(row -> String.valueOf(tree.getValueAt(row, 0))).collect(Collectors.toList());
        });
        // The library row comes first and its rules follow in alphabetical order.
        assertEquals(List.of("Test Rules", "Door width", "Wall thickness", "Zone area"), rows);
        // The class named by JAR_ONLY_RULE is out of reach of the test class loader.
        assertThrows(ClassNotFoundException.class, () -> Class.forName(TestApp.JAR_ONLY_RULE));

        Library library = (Library)LoadConstraintLibrariesPlugin.getInstance().getLibraries().get(0);
        Constraint door = library.getConstraints().get(0);
        assertEquals(RuleSerializedState.class, door.getClass());
        // The UID is the name of the wrapped logic class, not of the wrapper.
        assertEquals(DoorWidthLogic.class.getName(), door.getConstraintUID());

        // Row 0 is the library itself, so its card is shown.
        TestApp.runOnEdt(() -> tree.getSelectionModel().setSelectionInterval(0, 0));
        TestApp.settle();
        // Only the fields now on screen are kept, since the Info panel also holds fields for other
        // kinds of selection.
        List<String> info = TestApp.onEdt(() -> TestApp
            .findAll(CSETInfoView.getInstance().getViewPanel(), JTextField.class).stream()
            .filter(field -> field.isShowing()).map(JTextField::getText).collect(Collectors.toList()));
        assertEquals(List.of("Test Rules", "Test Vendor", "42"), info);
    }
}

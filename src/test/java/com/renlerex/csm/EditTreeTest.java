/*
 * Exercises the editing actions of the workspace tree against rulesets written before start: Copy
 * with no rules, Pair with rules A and B, and the others with A, B and C. Each test opens its own
 * ruleset through the Sites view, performs actions the way the toolbar does, and compares the tree
 * rows, written with one dash per depth level; rows() also checks that every node numbers its
 * children from 1. Saving between edits clears the modified flag, so each later edit is seen to
 * set it again. Drag and drop is simulated by giving AWT a proxied peer that returns a prepared
 * transferable.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.actions.ObjectTransferableWrapper;
import com.renlerex.csm.plugins.csethandlingplugin.actions.ObjectTransferableWrapperStateEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETLibraryView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.plugins.loadlibplugin.Library;
import com.renlerex.csm.plugins.loadlibplugin.LoadConstraintLibrariesPlugin;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.redox.Model;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 7: Copy, Cut, Paste, Delete, Move up/down and drag and drop in the Workspace tree.
 */
class EditTreeTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(userData -> {
            File rulesets = new File(userData, "Rulesets");
            rulesets.mkdirs();
            // Six rulesets, each named for the test that uses it; Other is only a drop source.
            for (String name : List.of("Copy", "Cut", "Move", "Pair", "Drop", "Other"))
            {
                ConstraintModel ruleset = new ConstraintModel();
                ruleset.setDescriptiveName(name);
                // Copy stays empty so that pasted rules are its only children; Pair gets exactly
                // two rules for the two-sibling move case.
                for (String rule : name.equals("Copy") ? List.<String> of()
                    : name.equals("Pair") ? List.of("A", "B") : List.of("A", "B", "C"))
                {
                    WallThicknessRule wall = new WallThicknessRule();
                    wall.setName(rule);
                    ruleset.add(wall);
                    // The index is set after add, to the count that now includes the new rule, so
                    // the rules get 1, 2, 3 in insertion order, the numbering that rows() checks.
                    wall.getIndex().setIntValue(ruleset.getEntityCount(false));
                }
                try
                {
                    Model.saveModel(ruleset, new File(rulesets, name + ".cset"));
                }
                catch (IOException e)
                {
                    throw new UncheckedIOException(e);
                }
            }
        });
    }

    private static CSETHandlingPlugin plugin()
    {
        return CSETHandlingPlugin.getInstance();
    }

    private static CSETHandlingTree workspace()
    {
        return plugin().getEditingTree();
    }

    private static CSETHandlingTree sites()
    {
        return CSETSitesView.getInstance().getTree();
    }

    /** Performs the action as its button or key does, only while it is enabled. */
    private static void perform(Action action) throws Exception
    {
        // Fails, with the action's name as message, when the action is disabled, so a test cannot
        // run an action the user could not reach.
        assertTrue(TestApp.onEdt(action::isEnabled), String.valueOf(action.getValue(Action.NAME)));
        // The workspace is the event source whatever tree is selected; settling lets the work
        // queued by the action finish before the next step.
        TestApp.runOnEdt(() -> action.actionPerformed(new ActionEvent(workspace(), ActionEvent.ACTION_PERFORMED, "")));
        TestApp.settle();
    }

    /** Selects the object's row in the tree, as a click does. */
    private static void select(CSETHandlingTree tree, Object object) throws Exception
    {
        TestApp.runOnEdt(() -> {
            tree.selectAndScrollToUserObject(object);
            // Selecting the row is not enough: the plugin is also told which tree is active, so
            // actions such as Copy work on that tree.
            plugin().setSelectedTree(tree);
        });
        TestApp.settle();
    }

    private static Object find(CSETHandlingTree tree, String name) throws Exception
    {
        // Every node is expanded first so that nested objects have rows; the first row whose user
        // object prints as the name wins, so a name such as A, found in several rulesets, resolves
        // to the topmost one.
        return TestApp.onEdt(() -> {
            tree.expandAll();
            for (int row = 0; row < tree.getRowCount(); row++)
            {
                Object object = ((TreeTableNode)tree.getValueAt(row, 0)).getUserObject();
                if (name.equals(String.valueOf(object)))
                {
                    return object;
                }
            }
            throw new AssertionError("No " + name);
        });
    }

    /** Opens the ruleset of the Sites view to work with. */
    private static ConstraintModel open(String name) throws Exception
    {
        // Any ruleset already being worked on is closed before the next is opened from the Sites
        // view.
        if (plugin().getCurrentModel() != null)
        {
            perform(plugin().getCloseCSETToWorkWithAction());
        }
        select(sites(), find(sites(), name));
        perform(plugin().getOpenCSETToWorkWithAction());
        return plugin().getCurrentModel();
    }

    /** Saves the current ruleset to its file, so that the next edit is seen to modify it. */
    private static void save() throws Exception
    {
        perform(plugin().getSaveAction());
        // Checking the flag here makes sure the next assertion that the ruleset is modified comes
        // from the next edit.
        assertFalse(plugin().getCurrentModel().isModified());
    }

    /**
     * @return the rows of the Workspace, each indented by its depth, after checking that the
     *         children of every node have the indexes 1, 2, ...
     */
    private static List<String> rows() throws Exception
    {
        CSETHandlingTree tree = workspace();
        return TestApp.onEdt(() -> {
            tree.expandAll();
            List<String> rows = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++)
            {
                TreeTableNode node = (TreeTableNode)tree.getValueAt(row, 0);
                // The ruleset's row has a path of two elements, so subtracting two gives no dash
                // for the ruleset, one for its rules and two for their children; for example, C
                // under A gives "--C".
                rows.add("-".repeat(tree.getPathForRow(row).getPathCount() - 2) + node.getUserObject());
                for (int i = 0; i < node.getChildCount(); i++)
                {
                    // Every child must carry index i + 1, so an action that leaves a gap or a
                    // duplicate fails here even when the visible order is right.
                    assertEquals(i + 1, ((Entity)node.getChildAt(i).getUserObject()).getIndex().getIntValue());
                }
            }
            return rows;
        });
    }

    @Test
    void pastingACopiedLibraryRuleAddsACopyEachTime() throws Exception
    {
        ConstraintModel ruleset = open("Copy");
        // The second rule of the first loaded library, whose row shows as Wall thickness in the
        // expected rows below.
        Constraint libraryRule = ((Library)LoadConstraintLibrariesPlugin.getInstance().getLibraries().get(0))
            .getConstraints().get(1);
        select(CSETLibraryView.getInstance().getTree(), libraryRule);
        perform(plugin().getCopyAction());

        select(workspace(), ruleset);
        perform(plugin().getPasteAction());
        assertTrue(ruleset.isModified());
        // Saving between the two pastes clears the modified flag, so the next assertion shows that
        // the second paste modified the ruleset again and that copied content can be pasted more
        // than once.
        save();
        perform(plugin().getPasteAction());
        assertTrue(ruleset.isModified());
        assertEquals(List.of("Copy", "-Wall thickness", "-Wall thickness"), rows());
        List<Constraint> rules = Collections.list(ruleset.getEntities(Constraint.class, null, false));
        // Each paste inserts its own copy: the first pasted rule is not the library object, the
        // two pasted rules are distinct, and the library rule stays outside any model.
        assertNotSame(libraryRule, rules.get(0));
        assertNotSame(rules.get(0), rules.get(1));
        assertEquals(null, libraryRule.getModel());
    }

    @Test
    void cutAndPasteMovesARuleUnderAnotherAndDeleteRemovesItWithItsGateKeptRules() throws Exception
    {
        ConstraintModel ruleset = open("Cut");
        // Cutting C and then pasting with A selected makes C a child of A, as the dashes show.
        select(workspace(), find(workspace(), "C"));
        perform(plugin().getCutAction());
        select(workspace(), find(workspace(), "A"));
        perform(plugin().getPasteAction());
        assertTrue(ruleset.isModified());
        assertEquals(List.of("Cut", "-A", "--C", "-B"), rows());

        save();
        select(workspace(), find(workspace(), "A"));
        // Deleting A takes its child C with it, leaving only B, so the recursive entity count is
        // 1.
        perform(plugin().getDeleteItemAction());
        assertTrue(ruleset.isModified());
        assertEquals(List.of("Cut", "-B"), rows());
        assertEquals(1, ruleset.getEntityCount(true));
        // The cut rule went with A, so there is nothing left to paste.
        assertFalse(TestApp.onEdt(plugin().getPasteAction()::isEnabled));
    }

    @Test
    void moveUpAndDownSwapNeighboursAndTheOrderSurvivesSaveAndReopen() throws Exception
    {
        ConstraintModel ruleset = open("Move");
        select(workspace(), find(workspace(), "A"));
        // Moving A down swaps it with B; the save that follows makes the next modified check prove
        // the move up as well.
        perform(plugin().getMoveDownInTreeAction());
        assertTrue(ruleset.isModified());
        assertEquals(List.of("Move", "-B", "-A", "-C"), rows());
        save();
        select(workspace(), find(workspace(), "C"));
        perform(plugin().getMoveUpInTreeAction());
        assertTrue(ruleset.isModified());
        assertEquals(List.of("Move", "-B", "-C", "-A"), rows());

        save();
        perform(plugin().getCloseAction());
        // Selecting the Rulesets folder and clicking Refresh all folders rereads it, so the Move
        // opened next is a new model read from the saved file.
        select(sites(), find(sites(), new File(TestApp.userData(), "Rulesets").getAbsolutePath()));
        AbstractButton refresh = TestApp.findAll(CSETSitesView.getInstance().getToolBar(), AbstractButton.class)
            .stream().filter(button -> "Refresh all folders".equals(button.getToolTipText())).findFirst().get();
        TestApp.runOnEdt(refresh::doClick);
        TestApp.settle();
        // A different object with the same rows shows that the order was written to and read back
        // from the file.
        assertNotSame(ruleset, open("Move"));
        assertEquals(List.of("Move", "-B", "-C", "-A"), rows());

        // Between exactly two siblings the moved rule stays shown and selected, so the opposite
        // move brings it back, and each move of a saved ruleset can be saved.
        open("Pair");
        select(workspace(), find(workspace(), "B"));
        // Up then down on B, with a save after each move so that the next move starts from an
        // unmodified ruleset.
        for (Action move : List.of(plugin().getMoveUpInTreeAction(), plugin().getMoveDownInTreeAction()))
        {
            perform(move);
            // Three rows are the ruleset and its two rules, so neither move hides or duplicates a
            // row.
            assertEquals(3, (int)TestApp.onEdt(workspace()::getRowCount));
            assertEquals("B", String.valueOf(TestApp.onEdt(() -> ((TreeTableNode)workspace().getSelectedNode()).getUserObject())));
            save();
        }
        assertEquals(List.of("Pair", "-A", "-B"), rows());
    }

    /**
     * Drops the object's node of the source tree on the target object's row of the Workspace, as
     * AWT delivers a drop with the default (move) action.
     */
    private static void drop(CSETHandlingTree source, Object dragged, Object target) throws Exception
    {
        select(source, dragged);
        // The transferable wraps the tree node of the selected row, not its user object.
        Object node = TestApp.onEdt(() -> source.getValueAt(source.getSelectedRow(), 0));
        // A drag from the Workspace is wrapped as a copy, one from another tree as a cut.
        ObjectTransferableWrapper transferable = new ObjectTransferableWrapper(node, source.isModifiable()
            ? ObjectTransferableWrapperStateEnumeration.CUT_AND_PASTED_ONCE_OR_COPIED
            : ObjectTransferableWrapperStateEnumeration.CUT_BUT_NOT_PASTED);
        // The peer interface is loaded by name; the proxy answers getTransferable with the
        // prepared wrapper, true for every boolean method, 0 for every int method and null for
        // anything else.
        Class<?> peerType = Class.forName("java.awt.dnd.peer.DropTargetContextPeer");
        Object peer = Proxy.newProxyInstance(EditTreeTest.class.getClassLoader(), new Class<?>[] {peerType},
            (proxy, method, args) -> method.getName().equals("getTransferable") ? transferable
                : method.getReturnType() == boolean.class ? Boolean.TRUE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
        DropTarget dropTarget = workspace().getDropTarget();
        // The DropTargetContext constructor and its peer setter are not public, hence reflection;
        // with the peer set, the context has somewhere to get the transferable from.
        Constructor<DropTargetContext> create = DropTargetContext.class.getDeclaredConstructor(DropTarget.class);
        create.setAccessible(true);
        DropTargetContext context = create.newInstance(dropTarget);
        Method setPeer = DropTargetContext.class.getDeclaredMethod("setDropTargetContextPeer", peerType);
        setPeer.setAccessible(true);
        setPeer.invoke(context, peer);
        // The target is selected so that its row can be found; the drop point is the centre of
        // that row's first cell.
        select(workspace(), target);
        TestApp.runOnEdt(() -> {
            Rectangle cell = workspace().getCellRect(workspace().getSelectedRow(), 0, true);
            // The chosen action is move and the source allows copy or move, as a plain drag
            // reports.
            dropTarget.drop(new DropTargetDropEvent(context, new Point((int)cell.getCenterX(), (int)cell.getCenterY()),
                DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE));
        });
        TestApp.settle();
    }

    @Test
    void droppingALibraryRuleOrSiteRulesetCopiesItAndDraggingWithinTheWorkspaceMovesIt() throws Exception
    {
        ConstraintModel ruleset = open("Drop");
        Constraint libraryRule = ((Library)LoadConstraintLibrariesPlugin.getInstance().getLibraries().get(0))
            .getConstraints().get(0);
        // Dropping the library rule on the ruleset adds a copy and leaves the library rule outside
        // any model.
        drop(CSETLibraryView.getInstance().getTree(), libraryRule, ruleset);
        assertTrue(ruleset.isModified());
        assertEquals(null, libraryRule.getModel());

        save();
        // The Other ruleset from the Sites view arrives under Drop with its own three rules nested
        // beneath it.
        drop(sites(), find(sites(), "Other"), ruleset);
        assertTrue(ruleset.isModified());
        assertEquals(List.of("Drop", "-A", "-B", "-C", "-Door width", "-Other", "--A", "--B", "--C"), rows());

        save();
        // Dragging C onto A within the workspace moves it under A rather than copying it, so C
        // appears once under A.
        drop(workspace(), find(workspace(), "C"), find(workspace(), "A"));
        assertTrue(ruleset.isModified());
        List<String> moved = List.of("Drop", "-A", "--C", "-B", "-Door width", "-Other", "--A", "--B", "--C");
        assertEquals(moved, rows());
        // A rule cannot be dropped below itself.
        drop(workspace(), find(workspace(), "A"), find(workspace(), "C"));
        assertEquals(moved, rows());
    }
}

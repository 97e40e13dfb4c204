/*
 * Pastes the object held in the application clipboard's ObjectTransferableWrapper into the
 * plugin's editing tree. A wrapper in CUT_BUT_NOT_PASTED state is moved under the selected node,
 * and its status is then flipped so that later pastes of it create clones. A wrapper in
 * CUT_AND_PASTED_ONCE_OR_COPIED state is deep-copied under the first selected constraint node.
 * Both branches fire CURRENT_CSET_CHANGED. On every plugin event the enabled state and the tooltip
 * are recomputed from the clipboard and the current selection.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.CSM;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.ui.CSETHandlingTree;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.KeepsGate;
import com.renlerex.sae.redox.Entity;
import com.renlerex.saf.core.AbstractPluginAction;
import com.renlerex.saf.core.PluginStateChangedEvent;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 *Action for pasting Constraint to the tree
 */
public class PasteAction extends AbstractPluginAction<CSETHandlingPlugin>
{
    private static final long serialVersionUID = 1L;

    public PasteAction(CSETHandlingPlugin plugin)
    {
        super(plugin, "PasteAction", 1);
        // The pattern is formatted with an empty name at first, and refreshEnabledState later
        // fills in the clipboard item's name.
        String pattern = plugin.getResources().getString("PasteAction.SHORT_DESCRIPTION");
        String desc = MessageFormat.format(pattern, "");
        this.putValue(Action.SHORT_DESCRIPTION, desc);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit
            .getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    public void actionPerformed(ActionEvent e)
    {
        paste();
    }

    /**
     * Returns null when the clipboard is empty or the transfer throws. Only refreshEnabledState
     * calls it.
     */
    protected Object getObjectToPaste()
    {
        Clipboard applicationClipboard = CSM.getClipboard();
        // The cast requires the clipboard to hold an ObjectTransferableWrapper, and any other
        // Transferable throws ClassCastException here.
        ObjectTransferableWrapper wrapped = (ObjectTransferableWrapper)applicationClipboard
            .getContents(new Object());
        if(wrapped == null) {
            return null;
        }

        Object objectToPaste = null;
        try {
            // A blank flavor is enough because the wrapper returns its object whatever flavor is
            // asked for.
            objectToPaste = wrapped.getTransferData(new DataFlavor());
        } catch(IOException e) {
            objectToPaste = null;
        } catch(UnsupportedFlavorException e) {
            objectToPaste = null;
        }
        return objectToPaste;
    }

    private void paste()
    {
        Clipboard applicationClipboard = CSM.getClipboard();
        ObjectTransferableWrapper wrapped = (ObjectTransferableWrapper)applicationClipboard
            .getContents(new Object());
        Object objectToPaste;
        try {
            objectToPaste = wrapped.getTransferData(new DataFlavor());
        } catch(IOException e) {
            objectToPaste = null;
        } catch(UnsupportedFlavorException e) {
            objectToPaste = null;
        }

        ObjectTransferableWrapperStateEnumeration pasteStatus = wrapped.getPasteStatus();
        if(pasteStatus == ObjectTransferableWrapperStateEnumeration.CUT_BUT_NOT_PASTED) {
            pasteCut(objectToPaste);
            // After this flip, a second paste of the same wrapper takes the copy branch and
            // creates a clone instead of moving the node again.
            wrapped.setPasteStatus(ObjectTransferableWrapperStateEnumeration.CUT_AND_PASTED_ONCE_OR_COPIED);
            // The event carries the original clipboard object, even in the copy branch where a
            // clone is inserted.
            this.plugin
                .firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(this,
                    this.plugin, objectToPaste,
                    CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED));
        }
        else if(pasteStatus == ObjectTransferableWrapperStateEnumeration.CUT_AND_PASTED_ONCE_OR_COPIED) {
            pasteCopied(objectToPaste);
            this.plugin
                .firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(this,
                    this.plugin, objectToPaste,
                    CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED));
        }
    }

    private void pasteCut(Object cutObject)
    {
        // Objects that are not ConstraintControlInterface are ignored without feedback.
        if(cutObject instanceof ConstraintControlInterface) {
            ConstraintControlInterface cutEntity = (ConstraintControlInterface)cutObject;
            getPlugin().getEditingTree().moveNodeUnderSelected(cutEntity);
            // The check state is reset after the move has placed the node under the selection.
            cutEntity.resetChecked();
        }
    }

    public void pasteCopied(Object copiedObject)
    {
        if(copiedObject instanceof ConstraintControlInterface) {
            CSETHandlingTree tree = getPlugin().getEditingTree();
            Collection<?> selected = tree.getSelectedUserObjects(false, ConstraintControlInterface.class, false);
            // The parent stays null when nothing is selected or the first selected object is not a
            // ConstraintControlInterface, and copyObject then inserts at top level.
            ConstraintControlInterface parent = null;
            if (!selected.isEmpty()) {
                Object next = selected.iterator().next();
                if (next instanceof ConstraintControlInterface) {
                    parent = (ConstraintControlInterface) next;
                }
            }
            try {
                ConstraintControlInterface copiedEntity = (ConstraintControlInterface)copiedObject;
                // copyObject returns null for types other than Constraint and ConstraintModel. The
                // call on copy then throws, and the catch prints it, which skips updateTable and
                // setModelModified.
                ConstraintControlInterface copy = copyObject(parent, copiedEntity);
                copy.resetChecked();
                getPlugin().getEditingTree().updateTable();
                plugin.setModelModified(true);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ConstraintControlInterface copyObject(
        ConstraintControlInterface parent,
        Object objectToCopy)
    {
        // Clones always go into the editing tree's selected model, whichever model the source came
        // from.
        ConstraintModel selectedModel = getPlugin().getEditingTree().getSelectedModel();
        if (objectToCopy instanceof Constraint) {
            Constraint original = (Constraint) objectToCopy;
            HashMap<Entity, Entity> originalToCloneMap = new HashMap<>();
            Constraint clone = original.cloneWithRelations(selectedModel, originalToCloneMap);
            // cloneWithRelations fills the map for related entities. Adding the top-level pair
            // lets cloneHyperLinks remap links that point at the copied constraint itself.
            originalToCloneMap.put(original, clone);
            selectedModel.cloneHyperLinks(originalToCloneMap);
            if (parent instanceof Constraint) {
                Constraint constraint = (Constraint) parent;
                clone.relate(KeepsGate.class, constraint, false); // set as a child in the ruleset
            } else {
                // For example, with 5 entities already in the model the clone gets index 6.
                int index = selectedModel.getEntityCount(false);
                clone.getIndex().setValue(index + 1, true); // put on top of the (relationally top level) rules in CSET
            }
            return clone;
        } else if (objectToCopy instanceof ConstraintModel) {
            ConstraintModel clone = ConstraintModel.cloneConstraintModel((ConstraintModel) objectToCopy, selectedModel);
            if (parent instanceof Constraint) {
                Constraint constraint = (Constraint) parent;
                clone.relate(KeepsGate.class, constraint, false); // set as a child in the ruleset
            }
            // Unlike a constraint, a model clone gets a new index even when it was related under a
            // parent constraint.
            int index = selectedModel.getEntityCount(false);
            clone.getIndex().setValue(index + 1, true); // put on top of the (relationally top level) rules in CSET
            return clone;
        }
        return null;
    }

    protected void refreshEnabledState()
    {
        Object objectToPaste = getObjectToPaste();
        boolean isDeleted = false;
        // A deleted entity still on the clipboard disables pasting, so a node that was removed
        // after being copied cannot be brought back.
        if(objectToPaste instanceof Entity && ((Entity)objectToPaste).isDeleted()) {
            isDeleted = true;
        }
        // The action is enabled only when there is a current model, the right selection is a
        // constraint-control node and a live object is on the clipboard.
        if(this.plugin.getCurrentModel() != null
            && this.plugin.getRightSelection() instanceof ConstraintControlInterface
            && objectToPaste != null && !isDeleted) {
                String pasteItemName = null;
                // The name shown in the tooltip depends on type. For example, a Constraint named
                // R1 puts R1 into the pattern, and unknown types fall back to toString().
                if(objectToPaste instanceof ConstraintModel) {
                    pasteItemName = ((ConstraintModel)objectToPaste).getDesciptiveName();
                }
                else if(objectToPaste instanceof Constraint) {
                    pasteItemName = ((Constraint)objectToPaste).getName();
                }
                else {
                    pasteItemName = objectToPaste.toString();
                }
                this.putValue(Action.SHORT_DESCRIPTION, MessageFormat.format(getPlugin().getResources()
                    .getString("PasteAction.SHORT_DESCRIPTION"), pasteItemName));
                this.setEnabled(true);
        } else {
            this.putValue(Action.SHORT_DESCRIPTION, MessageFormat.format(getPlugin()
                .getResources().getString("PasteAction.SHORT_DESCRIPTION"), ""));
            this.setEnabled(false);
        }
    }

    public void reactToPluginEvent(PluginStateChangedEvent event)
    {
        // Every event refreshes the state, because clipboard contents change independently of any
        // particular event type.
        refreshEnabledState();
    }
}

/*
 * Swing action, triggered by the platform menu-shortcut modifier plus the Up arrow, that calls
 * move(true) on the plugin's editing tree. Its enabled state is recomputed only when a
 * SELECTED_CSET_OR_CONSTRAINT_CHANGED plugin event arrives, using the object carried by that
 * event.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.sae.res.SaeRes;
import com.renlerex.saf.core.AbstractSafAction;
import com.renlerex.saf.core.PluginStateChangedEvent;
import com.renlerex.sai.pmi.IComponent;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 *Action that moves selected entity up in the tree
 */
public final class MoveUpInTreeAction extends AbstractSafAction
{
    private static final long serialVersionUID = 1L;

    public MoveUpInTreeAction()
    {
        super(SaeRes.getString("MOVE_ROW_UP"),
            SaeRes.getString("MOVE_ROW_UP"),
            new ImageIcon(MoveUpInTreeAction.class.getResource("/toolbarButtonGraphics/navigation/Up16.gif")),
            1);
        // getMenuShortcutKeyMask gives Ctrl on Windows and Linux and Command on macOS, so the
        // shortcut follows the platform.
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, Toolkit
            .getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    public void actionPerformed(ActionEvent e)
    {
        CSETHandlingPlugin.getInstance().getEditingTree().move(true);
    }

    private void refreshEnabledState(Object selected)
    {
        // A null selection fails the instanceof test and disables the action, and so does a
        // component whose getIModel() is null.
        this.setEnabled(CSETHandlingPlugin.getInstance().getEditingTree().isModifiable() && selected instanceof IComponent
            && ((IComponent)selected).getIModel() != null);
    }

    public void reactToPluginEvent(PluginStateChangedEvent event)
    {
        // Other event types leave the enabled state as it was, so it can go stale until the next
        // selection change.
        if (event instanceof CSETHandlingPluginStateChangedEvent) {
            CSETHandlingPluginStateChangedEvent chpsce = (CSETHandlingPluginStateChangedEvent)event;
            if (chpsce.getType() == CSETHandlingPluginEventEnumeration.SELECTED_CSET_OR_CONSTRAINT_CHANGED)
            {
                refreshEnabledState(chpsce.getChangedObject());
            }
        }
    }
}

/*
 * Wraps one object for the application clipboard together with a mutable paste status. Both
 * offered flavors use the JVM-local object MIME type, so the object is handed over by reference
 * within this JVM. The move flavor is withdrawn once the status becomes
 * CUT_AND_PASTED_ONCE_OR_COPIED, which PasteAction sets after the first paste of a cut.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 *Wrapper to wrap transferred object
 */
public class ObjectTransferableWrapper implements Transferable
{
    public static final DataFlavor ENTITY_FLAVOR = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType, "Entity");

    /**
     * A representation class of its own keeps this flavor from comparing equal to ENTITY_FLAVOR.
     */
    public static final DataFlavor ENTITY_MOVE_FLAVOR = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "Entity");

    /**
     * This one shared array is returned by every call to getTransferDataFlavors, including the
     * move flavor even when isDataFlavorSupported would reject it.
     */
    private static final DataFlavor[] flavors = new DataFlavor[] { ENTITY_FLAVOR, ENTITY_MOVE_FLAVOR };

    /**
     * PasteAction moves this from CUT_BUT_NOT_PASTED to CUT_AND_PASTED_ONCE_OR_COPIED after
     * pasting a cut.
     */
    private ObjectTransferableWrapperStateEnumeration pasteStatus;

    private Object data;

    public ObjectTransferableWrapper(Object objectToWrap, ObjectTransferableWrapperStateEnumeration status)
    {
        this.data = objectToWrap;
        this.pasteStatus = status;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        // The flavor argument is not checked, so any flavor, even a blank new DataFlavor(),
        // returns the wrapped object.
        return this.data;
    }

    public ObjectTransferableWrapperStateEnumeration getPasteStatus()
    {
        return this.pasteStatus;
    }

    public void setPasteStatus(ObjectTransferableWrapperStateEnumeration pasteStatus)
    {
        this.pasteStatus = pasteStatus;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // For example, a cut object answers true for ENTITY_MOVE_FLAVOR before its first paste and
        // false after it, while ENTITY_FLAVOR stays supported in both states.
        if(flavor.equals(ENTITY_MOVE_FLAVOR) && this.pasteStatus == ObjectTransferableWrapperStateEnumeration.CUT_AND_PASTED_ONCE_OR_COPIED) {
            return false;
        }

        for(int i = 0; i < flavors.length; i++) {
            if(flavors[i].equals(flavor)) {
                return true;
            }
        }

        return false;
    }
}

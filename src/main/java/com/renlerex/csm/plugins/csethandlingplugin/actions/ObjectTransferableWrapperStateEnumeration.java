/*
 * Two singleton paste-state markers for clipboard wrappers, with no fields of their own, that
 * callers compare by identity with ==.
 */
package com.renlerex.csm.plugins.csethandlingplugin.actions;

/**
 * Paste states of a wrapped clipboard object.
 */
public class ObjectTransferableWrapperStateEnumeration
{
    public static ObjectTransferableWrapperStateEnumeration CUT_BUT_NOT_PASTED = new ObjectTransferableWrapperStateEnumeration();

    public static ObjectTransferableWrapperStateEnumeration CUT_AND_PASTED_ONCE_OR_COPIED = new ObjectTransferableWrapperStateEnumeration();
}

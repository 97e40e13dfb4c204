package com.renlerex.csm.plugins.csethandlingplugin;

/**
 * Types of the changes announced by {@link CSETHandlingPluginStateChangedEvent}.
 */
public enum CSETHandlingPluginEventEnumeration
{
    CLICKED_TREE_CHANGED,
    COPY_TO_CLIPBOARD,
    CSETS_LOADED,
    CURRENT_CSET_CHANGED,
    CSET_AND_FILE_DELETED,
    SELECTED_CSET_OR_CONSTRAINT_CHANGED
}

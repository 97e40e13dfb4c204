package com.renlerex.csm.plugins.csethandlingplugin;

import com.renlerex.saf.core.PluginStateChangedEvent;

/**
 * Adds the changed object and a change type to the base plugin event.
 */
public class CSETHandlingPluginStateChangedEvent
    extends PluginStateChangedEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * Both fields are set only by the constructor and are never changed afterwards.
     */
    private Object changedObject;

    private CSETHandlingPluginEventEnumeration type;

    public Object getChangedObject()
    {
        return changedObject;
    }

    /**
     * Creates a new <code>CSETHandlingPluginStateChangedEvent</code>.
     *
     * @param source        The object that is source of the change
     * @param plugin        The <code>CSETHandlingPlugin</code> in question.
     * @param changedObject The object that changed.
     * @param type          The type of the change.
     */
    public CSETHandlingPluginStateChangedEvent(Object source, CSETHandlingPlugin plugin,
        Object changedObject, CSETHandlingPluginEventEnumeration type)
    {
        super(source, plugin);
        this.changedObject = changedObject;
        this.type = type;
    }

    public CSETHandlingPluginEventEnumeration getType()
    {
        return type;
    }

}

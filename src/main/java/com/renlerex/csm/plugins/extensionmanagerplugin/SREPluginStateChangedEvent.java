package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.renlerex.saf.core.PluginStateChangedEvent;

/**
 * Event fired by the extension manager plugin. It carries the kind of change and the SRE it
 * concerns.
 */
public class SREPluginStateChangedEvent extends PluginStateChangedEvent<ExtensionManagerPlugin> {

    private static final long serialVersionUID = 1L;

    private final Type type;
    private SRE sre;

    /**
     * The kinds of change a listener can receive. getType returns exactly one of these.
     */
    public enum Type {
        SREIsNew, SREIsOpened, SRESaved, SRESavedAs, SREIsClosed, CurrentSREChanged,
        SRENameChanged, SREDescriptionChanged, SRECanBeExported, SRECanNotBeExported
    };

    /**
     * Constructs a new <code>EventObject</code> object.
     * 
     * @param source
     *            the object on which the Event occurred.
     * @param plugin
     *            plugin where the event originates.
     * @param type
     *            type of event.
     * @param sre
     *            the SRE the event concerns.
     */
    public SREPluginStateChangedEvent(Object source, ExtensionManagerPlugin plugin,
            SREPluginStateChangedEvent.Type type, SRE sre) {
        super(source, plugin);

        this.type = type;
        this.sre = sre;
    }

    public SREPluginStateChangedEvent.Type getType() {
        return type;
    }

    public SRE getSre() {
        return sre;
    }
}

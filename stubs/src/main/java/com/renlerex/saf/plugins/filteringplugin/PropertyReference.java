package com.renlerex.saf.plugins.filteringplugin;

import java.io.Serializable;

/**
 * Stand-in for the host's reference to a property of a component, the property a
 * {@link ClassAndPropertyFilter} looks at. It is stored with the filter in rule parameters and
 * ITO files.
 */
public interface PropertyReference extends Serializable
{
}

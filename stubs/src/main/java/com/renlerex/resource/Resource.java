package com.renlerex.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;

/**
 * Stand-in for the host's Resource: a named piece of data of some type, here always a file. Its
 * string form, "type|path", is what {@link #parse(String)} reads back.
 */
public abstract class Resource
{
    /** Orders resources by name, ignoring case. */
    public static final Comparator<Resource> RESOURCE_COMPARATOR =
        (r1, r2) -> r1.getName().compareToIgnoreCase(r2.getName());

    public abstract String getName();

    /**
     * @return the type name, a ResourceType name such as "Ruleset"
     */
    public abstract String getType();

    /**
     * @return where the resource is, a path
     */
    public abstract String getLocation();

    public abstract boolean exists();

    public abstract InputStream getInputStream() throws IOException;

    public String getString()
    {
        return getType() + "|" + getLocation();
    }

    public static Resource parse(String string)
    {
        int separator = string.indexOf('|');
        String type = string.substring(0, separator);
        return new ResourceFile(new File(string.substring(separator + 1)), "null".equals(type) ? null : type);
    }

    @Override
    public String toString()
    {
        return getName();
    }
}

/*
 * Wraps one file as a resource whose name, location, existence and stream all come from that file;
 * equality compares absolute path and type.
 */
package com.renlerex.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Stand-in for the host's file resource.
 */
public class ResourceFile extends Resource
{
    private final File file;

    private final String type;

    public ResourceFile(File file, String type)
    {
        this.file = file;
        this.type = type;
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public String getName()
    {
        return file.getName();
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public String getLocation()
    {
        return file.getAbsolutePath();
    }

    @Override
    public boolean exists()
    {
        return file.isFile();
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        return new FileInputStream(file);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof ResourceFile && file.getAbsoluteFile().equals(((ResourceFile)obj).file.getAbsoluteFile())
            && Objects.equals(type, ((ResourceFile)obj).type);
    }

    @Override
    public int hashCode()
    {
        return file.getAbsoluteFile().hashCode();
    }
}

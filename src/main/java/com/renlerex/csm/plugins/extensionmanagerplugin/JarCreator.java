package com.renlerex.csm.plugins.extensionmanagerplugin;

import com.renlerex.resource.ResourceFile;
import com.renlerex.saf.core.ui.ResourceType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes an SRE into a jar file: the SRE itself as "name.sre", and the file of each resource
 * marked for export under a folder named after its resource type.
 */
public final class JarCreator
{
    private static final Logger LOG = LoggerFactory.getLogger(JarCreator.class);

    /**
     * @return true if the jar was written, false if writing failed
     */
    public boolean exportSreToJar(File jarFile, SRE sre)
    {
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(jarFile)))
        {
            // The SRE is written to memory first, since the JSON writer closes its stream.
            ByteArrayOutputStream sreBytes = new ByteArrayOutputStream();
            SreUtils.writeSreToStream(sreBytes, sre);
            jar.putNextEntry(new JarEntry(sre.getSreName() + ".sre"));
            jar.write(sreBytes.toByteArray());
            jar.closeEntry();
            for (ResourceType type : ResourceType.values())
            {
                for (SreResource resource : sre.get(type))
                {
                    if (resource.isSelected() && !resource.isAbstract())
                    {
                        File file = ((ResourceFile)resource.getResourceFile()).getFile();
                        jar.putNextEntry(new JarEntry(type.name() + "/" + file.getName()));
                        Files.copy(file.toPath(), jar);
                        jar.closeEntry();
                    }
                }
            }
            return true;
        }
        catch (IOException e)
        {
            LOG.error("Error in exporting SRE as jar: " + jarFile, e);
            return false;
        }
    }
}

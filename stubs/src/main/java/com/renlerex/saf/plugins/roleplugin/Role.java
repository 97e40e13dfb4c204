package com.renlerex.saf.plugins.roleplugin;

import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.saf.core.ui.ResourceType;
import com.renlerex.saf.plugins.modelhandling.StatefulResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host's role: a user's job with the classifications, information takeoffs
 * (ITOs) and rulesets it works with, read from a ".role" file. The stand-in's file is a
 * java.util.Properties text file in UTF-8 with these keys:
 * <ul>
 * <li>{@code name} (default: the file name without extension) and {@code description};</li>
 * <li>{@code classifications}, {@code itos}, {@code rulesets}: the role's ".classification",
 * ".ito" and ".cset" files, separated by ';', each relative to the role file's folder or
 * absolute.</li>
 * </ul>
 */
public class Role
{
    private static final Logger LOG = LoggerFactory.getLogger(Role.class);

    private final Resource roleResource;

    private final Properties properties;

    private final File folder;

    private Role(Resource roleResource, Properties properties)
    {
        this.roleResource = roleResource;
        this.properties = properties;
        folder = new File(roleResource.getLocation()).getAbsoluteFile().getParentFile();
    }

    /**
     * Reads the role from its file.
     *
     * @param nullOnFailure true to log a failure and answer null, false to throw it
     * @throws UncheckedIOException when the file cannot be read and nullOnFailure is false
     */
    public static Role openRole(Resource resource, boolean nullOnFailure)
    {
        Properties properties = new Properties();
        try (InputStream in = resource.getInputStream())
        {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return new Role(resource, properties);
        }
        catch (IOException | RuntimeException e)
        {
            if (!nullOnFailure)
            {
                throw e instanceof IOException ? new UncheckedIOException((IOException)e) : (RuntimeException)e;
            }
            LOG.warn("Cannot read role {}: {}", resource.getLocation(), e.toString());
            return null;
        }
    }

    public Resource getRoleResource()
    {
        return roleResource;
    }

    public String getName()
    {
        String fileName = roleResource.getName();
        int dot = fileName.lastIndexOf('.');
        return properties.getProperty("name", dot > 0 ? fileName.substring(0, dot) : fileName);
    }

    public String getDesription()
    {
        return properties.getProperty("description", "");
    }

    /**
     * @param existingOnly true to count only files that exist
     * @return true when the role has a classification, ITO or ruleset
     */
    public boolean hasResources(boolean existingOnly)
    {
        return !getClassifications(existingOnly).isEmpty() || !getItos(existingOnly).isEmpty()
            || !getRulesets(existingOnly).isEmpty();
    }

    /**
     * @param existingOnly true for only the files that exist, false for every file the role names
     */
    public List<StatefulResource> getClassifications(boolean existingOnly)
    {
        return getResources("classifications", ResourceType.Classification, existingOnly);
    }

    /**
     * @param existingOnly true for only the files that exist, false for every file the role names
     */
    public List<StatefulResource> getItos(boolean existingOnly)
    {
        return getResources("itos", ResourceType.InformationTakeoff, existingOnly);
    }

    /**
     * @param existingOnly true for only the files that exist, false for every file the role names
     */
    public List<StatefulResource> getRulesets(boolean existingOnly)
    {
        return getResources("rulesets", ResourceType.Ruleset, existingOnly);
    }

    private List<StatefulResource> getResources(String key, ResourceType type, boolean existingOnly)
    {
        List<StatefulResource> resources = new ArrayList<>();
        for (String path : properties.getProperty(key, "").split(";"))
        {
            if (!path.trim().isEmpty())
            {
                File file = new File(path.trim());
                file = (file.isAbsolute() ? file : new File(folder, path.trim())).toPath().normalize().toFile();
                ResourceFile resource = new ResourceFile(file, type.name());
                if (!existingOnly || resource.exists())
                {
                    resources.add(new StatefulResource(resource));
                }
            }
        }
        return resources;
    }
}

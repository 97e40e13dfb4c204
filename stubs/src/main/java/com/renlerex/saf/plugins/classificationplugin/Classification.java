package com.renlerex.saf.plugins.classificationplugin;

import com.renlerex.resource.Resource;
import com.renlerex.sae.redox.Entity;
import com.renlerex.saf.plugins.filteringplugin.ClassAndPropertyFilter;
import com.renlerex.saf.plugins.filteringplugin.properties.ClassificationPropertyReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host's classification, read from a ".classification" file. The stand-in's file
 * is a java.util.Properties text file in UTF-8 with these keys ({@code n} counts 1, 2, ... without
 * gaps):
 * <ul>
 * <li>{@code name}: the classification's name (default: the file name without extension), and
 * optionally {@code name.<language>}, e.g. {@code name.de}, its name in that language;</li>
 * <li>{@code description};</li>
 * <li>{@code column.n.name}: a column, and {@code column.n.classification}: the name of the
 * classification whose classes the column holds, which makes it a
 * {@link ClassificationClassificationColumn};</li>
 * <li>{@code filter.n.classification}, {@code filter.n.value}: a filter of the components that
 * have that value in the named classification, and optionally {@code filter.n.class}: the
 * component class filtered, a simple name in com.renlerex.sae.renlerex.construction or a full
 * class name.</li>
 * </ul>
 */
public class Classification
{
    private static final Logger LOG = LoggerFactory.getLogger(Classification.class);

    private static final String COMPONENT_PACKAGE = "com.renlerex.sae.renlerex.construction.";

    private final Properties properties;

    private final String fileName;

    private final List<ClassificationColumn> columns = new ArrayList<>();

    private final List<ClassAndPropertyFilter> filters = new ArrayList<>();

    private Classification(Properties properties, String fileName) throws ClassNotFoundException
    {
        this.properties = properties;
        this.fileName = fileName;
        for (int n = 1; properties.containsKey("column." + n + ".name"); n++)
        {
            String name = properties.getProperty("column." + n + ".name");
            String referred = properties.getProperty("column." + n + ".classification");
            columns.add(referred == null ? new ClassificationColumn(name)
                : new ClassificationClassificationColumn(name, referred));
        }
        for (int n = 1; properties.containsKey("filter." + n + ".classification"); n++)
        {
            String className = properties.getProperty("filter." + n + ".class");
            Class<? extends Entity> clazz = null;
            if (className != null)
            {
                clazz = Class.forName(className.contains(".") ? className : COMPONENT_PACKAGE + className)
                    .asSubclass(Entity.class);
            }
            filters.add(new ClassAndPropertyFilter(clazz,
                new ClassificationPropertyReference(properties.getProperty("filter." + n + ".classification")),
                properties.getProperty("filter." + n + ".value")));
        }
    }

    /**
     * Reads the classification from its file.
     *
     * @return the classification, or null (logged) when the resource cannot be read
     */
    public static Classification openClassification(Resource resource)
    {
        Properties properties = new Properties();
        try (InputStream in = resource.getInputStream())
        {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            String fileName = resource.getName();
            int dot = fileName.lastIndexOf('.');
            return new Classification(properties, dot > 0 ? fileName.substring(0, dot) : fileName);
        }
        catch (IOException | ClassNotFoundException | RuntimeException e)
        {
            LOG.warn("Cannot read classification {}: {}", resource.getLocation(), e.toString());
            return null;
        }
    }

    /**
     * @return the name in the default locale's language, else the name
     */
    public String getLocalizedName()
    {
        String name = properties.getProperty("name", fileName);
        return properties.getProperty("name." + Locale.getDefault().getLanguage(), name);
    }

    public String getDisplayName()
    {
        return getLocalizedName();
    }

    public String getDescription()
    {
        return properties.getProperty("description", "");
    }

    public List<ClassificationColumn> getClassificationColumns()
    {
        return columns;
    }

    public List<ClassAndPropertyFilter> getFilters()
    {
        return filters;
    }
}

package com.renlerex.saf.plugins.itoplugin.data;

import com.renlerex.resource.Resource;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.core.PluginTask;
import com.renlerex.saf.plugins.filteringplugin.ClassAndPropertyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's information takeoff (ITO) settings: a model with a name, a
 * description, the plugin tasks it runs (such as classifications and rulesets), the component
 * filters it applies and the spreadsheet template it fills in. An ".ito" file holds one, written
 * by {@link Model#saveModel} and read by {@link Model#openModel}.
 */
public class ItoSettings extends Model
{
    private static final long serialVersionUID = 1L;

    private final String name;

    private String description = "";

    private final ArrayList<PluginTask> pluginTasks = new ArrayList<>();

    private final ArrayList<ClassAndPropertyFilter> filters = new ArrayList<>();

    /** The template's string form, see {@link Resource#getString()}; null for none. */
    private String templateResource;

    public ItoSettings(String name)
    {
        this.name = name;
    }

    @Override
    public String getDisplayName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return the tasks, a live list
     */
    public List<PluginTask> getPluginTasks()
    {
        return pluginTasks;
    }

    /**
     * @return the filters, a live list
     */
    public List<ClassAndPropertyFilter> getFilters()
    {
        return filters;
    }

    /**
     * @return the template, or null when there is none
     */
    public Resource getTemplateResource()
    {
        return templateResource == null ? null : Resource.parse(templateResource);
    }

    public void setTemplateResource(Resource template)
    {
        templateResource = template == null ? null : template.getString();
    }
}

package com.renlerex.sae.greenox;

import com.renlerex.sae.redox.Entity;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.util.LocalizedString;
import com.renlerex.sae.util.Utils;
import com.renlerex.saf.core.PluginTask;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the host engine's ConstraintModel: a ruleset holding rules and nested rulesets,
 * with a localized name and description, author, version, lock, report template and tasks.
 */
public class ConstraintModel extends Model implements ConstraintControlInterface
{
    private static final long serialVersionUID = 1L;

    /**
     * A version number with the date it was given.
     */
    public static final class Version implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private int versionNumber;

        private Date date = new Date();

        public int getVersionNumber()
        {
            return versionNumber;
        }

        public Date getDate()
        {
            return date;
        }

        public void incrementVersion()
        {
            versionNumber++;
            date = new Date();
        }
    }

    private LocalizedString descriptiveName = new LocalizedString();

    private LocalizedString description = new LocalizedString();

    private String author = "";

    private final Version version = new Version();

    private boolean showDescription;

    private String reportTemplate = "default";

    private boolean locked;

    private final ArrayList<PluginTask> pluginTasks = new ArrayList<>();

    private transient boolean parametersModified;

    public String getDesciptiveName()
    {
        String text = descriptiveName.getValue(Constraint.currentLanguage());
        return text == null ? "" : text;
    }

    public void setDescriptiveName(String text)
    {
        descriptiveName.put(Constraint.currentLanguage(), text);
    }

    public void setDescriptiveName(LocalizedString name)
    {
        descriptiveName = name;
    }

    public LocalizedString getLocalizedDescriptiveName()
    {
        return descriptiveName;
    }

    public String getDescription()
    {
        String text = description.getValue(Constraint.currentLanguage());
        return text == null ? "" : text;
    }

    public void setDescription(String text)
    {
        description.put(Constraint.currentLanguage(), text);
    }

    public LocalizedString getLocalizedDescription()
    {
        return description;
    }

    @Override
    public String getDisplayName()
    {
        return getDesciptiveName();
    }

    @Override
    public String toString()
    {
        return getDesciptiveName();
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public Version getVersion()
    {
        return version;
    }

    public boolean getShowDescription()
    {
        return showDescription;
    }

    public void setShowDescription(boolean showDescription)
    {
        this.showDescription = showDescription;
    }

    public String getReportTemplate()
    {
        return reportTemplate;
    }

    public void setReportTemplate(String reportTemplate)
    {
        this.reportTemplate = reportTemplate;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void lock(boolean locked)
    {
        this.locked = locked;
    }

    public List<PluginTask> getPluginTasks()
    {
        return pluginTasks;
    }

    /**
     * A change of parameters also marks the ruleset modified.
     */
    public void setParametersModified(boolean modified)
    {
        parametersModified = modified;
        if (modified)
        {
            setModified(true);
        }
    }

    /**
     * @param recursive true to look into the nested rulesets too
     */
    public boolean isParametersModified(boolean recursive)
    {
        if (parametersModified || !recursive)
        {
            return parametersModified;
        }
        for (ConstraintModel nested : Collections.list(getEntities(ConstraintModel.class, null, true)))
        {
            if (nested.parametersModified)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A ruleset that has no file yet is given one named after it, in the working folder.
     */
    @Override
    public File getFile()
    {
        File file = super.getFile();
        return file != null ? file : new File(Utils.replaceForbiddenCharsInFileName(getDesciptiveName()) + ".cset");
    }

    /**
     * The stand-in keeps no hyperlinks on items, so there are none to carry over to the copies.
     */
    public void cloneHyperLinks(HashMap<Entity, Entity> originalToClone)
    {
    }

    /**
     * Copies the ruleset with its contents into the target ruleset.
     */
    public static ConstraintModel cloneConstraintModel(ConstraintModel original, ConstraintModel target)
    {
        ConstraintModel clone = original.copy();
        target.add(clone);
        return clone;
    }
}

package com.renlerex.sae.redox;

import com.renlerex.resource.Resource;
import com.renlerex.resource.ResourceFile;
import com.renlerex.saf.core.Application;
import com.renlerex.sai.pmi.IModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the host engine's Model: a container of entities, itself an entity so that models
 * nest. Models are stored in files by Java serialization, and read back through the application's
 * class loader so that entities of rule-library classes load too.
 */
public abstract class Model extends Entity implements IModel
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(Model.class);

    private final ArrayList<Entity> entities = new ArrayList<>();

    private int nextId = 1;

    private transient boolean modified;

    private transient boolean isNew = true;

    private transient File file;

    /**
     * Adds the entity to this model, taking it out of the model it was in. It gets a new id here.
     */
    public void add(Entity entity)
    {
        if (entity.model != null)
        {
            entity.model.remove(entity);
        }
        entity.model = this;
        entity.id = nextId++;
        entities.add(entity);
        setModified(true);
    }

    void remove(Entity entity)
    {
        entities.remove(entity);
        setModified(true);
    }

    /**
     * @param filter null accepts every entity
     * @param recursive true to include the entities of nested models
     */
    public <T> Enumeration<T> getEntities(Class<T> type, EntityFilterInterface filter, boolean recursive)
    {
        List<T> result = new ArrayList<>();
        collect(type, filter, recursive, result);
        return Collections.enumeration(result);
    }

    private <T> void collect(Class<T> type, EntityFilterInterface filter, boolean recursive, List<T> result)
    {
        for (Entity entity : entities)
        {
            if (type.isInstance(entity) && (filter == null || filter.accept(entity)))
            {
                result.add(type.cast(entity));
            }
            if (recursive && entity instanceof Model)
            {
                ((Model)entity).collect(type, filter, true, result);
            }
        }
    }

    public int getEntityCount(boolean recursive)
    {
        return Collections.list(getEntities(Entity.class, null, recursive)).size();
    }

    public String getName()
    {
        return getDisplayName();
    }

    public void setModified()
    {
        setModified(true);
    }

    /**
     * A change in a nested model also marks the models around it modified.
     */
    public void setModified(boolean modified)
    {
        this.modified = modified;
        if (modified && model != null)
        {
            model.setModified(true);
        }
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * @return true until the model has been read from or written to a file
     */
    public boolean getIsNew()
    {
        return isNew;
    }

    /**
     * @return true when the model has a file to be saved to
     */
    public boolean isSavable()
    {
        return file != null;
    }

    public File getFile()
    {
        return file;
    }

    /**
     * @throws FileNotFoundException when the folder of the file does not exist
     */
    public void setFile(File file) throws FileNotFoundException
    {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder == null || !folder.isDirectory())
        {
            throw new FileNotFoundException("No folder for " + file);
        }
        this.file = file;
    }

    public String getFileName()
    {
        return String.valueOf(getFile());
    }

    /**
     * A closed model counts as deleted for the views that still hold it.
     */
    public void close()
    {
        super.delete();
    }

    /**
     * Logs the entities whose classes are deprecated.
     */
    public void reportDeprecatedContent(ResourceFile resource)
    {
        for (Entity entity : Collections.list(getEntities(Entity.class, null, true)))
        {
            if (entity.getClass().isAnnotationPresent(Deprecated.class))
            {
                LOG.warn("{} holds deprecated {}", resource.getName(), entity.getClass().getName());
            }
        }
    }

    public static <T extends Model> T openModel(File file, boolean reportDeprecated)
        throws IOException, ClassNotFoundException
    {
        return openModel(new ResourceFile(file, null), reportDeprecated);
    }

    public static <T extends Model> T openModel(Resource resource) throws IOException, ClassNotFoundException
    {
        return openModel(resource, false);
    }

    /**
     * Reads a model from the resource.
     *
     * @param reportDeprecated true to log deprecated content at once
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T openModel(Resource resource, boolean reportDeprecated)
        throws IOException, ClassNotFoundException
    {
        Model model;
        try (InputStream in = resource.getInputStream())
        {
            model = (Model)read(in);
        }
        model.isNew = false;
        if (resource instanceof ResourceFile)
        {
            model.file = ((ResourceFile)resource).getFile();
            if (reportDeprecated)
            {
                model.reportDeprecatedContent((ResourceFile)resource);
            }
        }
        return (T)model;
    }

    static Object read(InputStream in) throws IOException, ClassNotFoundException
    {
        try (ObjectInputStream objects = new ObjectInputStream(new BufferedInputStream(in))
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                return Class.forName(desc.getName(), false, Application.getClassLoader());
            }
        })
        {
            return objects.readObject();
        }
    }

    /**
     * Writes the model into the file, which becomes its file.
     */
    public static void saveModel(Model model, File file) throws IOException
    {
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
        {
            out.writeObject(model);
        }
        model.file = file;
        model.isNew = false;
        model.modified = false;
    }
}

package com.renlerex.sae.redox;

import com.renlerex.sai.pmi.IModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Stand-in for the host engine's Entity: an item that lives in a model and can be deleted.
 */
public abstract class Entity extends Item
{
    private static final long serialVersionUID = 1L;

    Model model;

    private boolean deleted;

    /**
     * @return the model this entity is in, or null
     */
    public Model getModel()
    {
        return model;
    }

    @Override
    public IModel getIModel()
    {
        return model;
    }

    /**
     * @return the outermost model above this entity; a model with no parent is its own root
     */
    public Model getRootModel()
    {
        if (model != null)
        {
            return model.getRootModel();
        }
        return this instanceof Model ? (Model)this : null;
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    /**
     * Removes the entity from its model and drops its relations.
     */
    public void delete()
    {
        changed();
        if (model != null)
        {
            model.remove(this);
        }
        unrelateAll();
        deleted = true;
    }

    /**
     * The stand-in runs no checks, so an entity holds no check result to clear.
     */
    public void resetChecked()
    {
    }

    @Override
    protected void changed()
    {
        if (model != null)
        {
            model.setModified(true);
        }
    }

    /**
     * @return a deep copy of this entity, outside any model and without relations
     */
    @SuppressWarnings("unchecked")
    protected <T extends Entity> T copy()
    {
        Model parent = model;
        model = null;
        try
        {
            return withoutRelations(() -> {
                try
                {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ObjectOutputStream out = new ObjectOutputStream(bytes))
                    {
                        out.writeObject(this);
                    }
                    T copy = (T)Model.read(new ByteArrayInputStream(bytes.toByteArray()));
                    copy.getIndex().setIntValue(-1);
                    return copy;
                }
                catch (IOException | ClassNotFoundException e)
                {
                    throw new IllegalStateException("Cannot copy " + getDisplayName(), e);
                }
            });
        }
        finally
        {
            model = parent;
        }
    }
}

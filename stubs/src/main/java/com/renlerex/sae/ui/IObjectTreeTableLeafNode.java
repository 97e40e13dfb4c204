package com.renlerex.sae.ui;

import java.util.Collection;
import java.util.Collections;

/**
 * Stand-in for the host's tree-table node without children.
 */
public class IObjectTreeTableLeafNode extends IObjectTreeTableNode
{
    public IObjectTreeTableLeafNode(Object userObject)
    {
        super(userObject);
        setAllowsChildren(false);
    }

    @Override
    protected IObjectTreeTableNode create(Object item)
    {
        return new IObjectTreeTableLeafNode(item);
    }

    @Override
    protected Collection<?> getChildren()
    {
        return Collections.emptyList();
    }
}

package com.renlerex.sae.ui;

import javax.swing.JPanel;

/**
 * Stand-in for the host's panel of changes that can be committed (saved) or cancelled, such as the
 * panels a saving dialog shows. The order places it among other such panels, lowest first.
 */
public abstract class CommitablePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private int order;

    /**
     * @return false when committing failed or was cancelled
     */
    public abstract boolean commit();

    public void cancel()
    {
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public int getOrder()
    {
        return order;
    }
}

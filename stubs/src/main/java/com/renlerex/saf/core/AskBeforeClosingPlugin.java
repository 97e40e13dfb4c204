package com.renlerex.saf.core;

import com.renlerex.sae.ui.CommitablePanel;

/**
 * Stand-in for the host's interface of plugins that may have changes to save before closing.
 */
public interface AskBeforeClosingPlugin
{
    /**
     * @return a panel offering the unsaved changes, or null when there are none
     */
    CommitablePanel getCommitablePanelForClosing(boolean applicationClosing);
}

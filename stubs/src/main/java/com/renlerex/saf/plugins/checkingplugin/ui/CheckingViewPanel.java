package com.renlerex.saf.plugins.checkingplugin.ui;

import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.core.ViewPanel;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Stand-in for the host checking plugin's view panel: it lists the rulesets to check with.
 */
public class CheckingViewPanel extends ViewPanel
{
    private static final long serialVersionUID = 1L;

    private final DefaultListModel<ConstraintModel> rulesets = new DefaultListModel<>();

    public CheckingViewPanel(IView view)
    {
        super(view);
        setPanel(new JScrollPane(new JList<>(rulesets)));
    }

    public void addConstraintModel(ConstraintModel model)
    {
        rulesets.addElement(model);
    }
}

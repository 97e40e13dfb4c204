package com.renlerex.saf.plugins.checkingplugin;

import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.plugins.checkingplugin.ui.ConstraintAndConstraintModelParameterPanel;

/**
 * Stand-in for the host checking plugin's parameters view. Its view panel is a
 * {@link ConstraintAndConstraintModelParameterPanel} showing a rule's parameters and a ruleset's
 * tasks.
 */
public class ConstraintParametersView extends DefaultView
{
    /**
     * @param showParameters true to show the parameters of the selected rule; the stand-in always does
     * @param showTasks true to show the tasks of the ruleset; the stand-in always does
     */
    public ConstraintParametersView(boolean showParameters, boolean showTasks)
    {
        super("com.renlerex.saf.checking.parameters", CheckingPlugin.getInstance().getString("ConstraintParametersView.NAME"),
            1);
        setIcon(CheckingPlugin.getInstance().getIcon("parameters_16.png"));
        setViewPanel(new ConstraintAndConstraintModelParameterPanel(this));
    }
}

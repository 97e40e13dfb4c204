package com.renlerex.saf.plugins.checkingplugin.ui;

import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.ConstraintParameter;
import com.renlerex.sae.greenox.ConstraintParameterSettingPanel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.sae.ui.OkCancelDialog;
import com.renlerex.sae.ui.ParameterChangedListener;
import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.GenericPluginTask;
import com.renlerex.saf.core.IView;
import com.renlerex.saf.core.PlugInInterface;
import com.renlerex.saf.core.PluginTask;
import com.renlerex.saf.core.ViewPanel;
import com.renlerex.saf.plugins.checkingplugin.CheckingPlugin;
import com.renlerex.saf.plugins.modelhandling.ModelHandlingPlugin;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host checking plugin's parameter panel. It shows the name, explanation and
 * parameter setting panels of a rule, editable or not; edits mark the rule's ruleset as having
 * modified parameters and tell the model handling plugin working on it. Below, it lists the tasks
 * of a ruleset; a generic task is edited in a dialog holding the panel of
 * {@link GenericPluginTask#getPanelFactory()}.
 */
public class ConstraintAndConstraintModelParameterPanel extends ViewPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * The dialog editing a generic task.
     */
    private static final class TaskEditorDialog extends OkCancelDialog
    {
        private static final long serialVersionUID = 1L;

        private final CommitablePanel editor;

        TaskEditorDialog(Window owner, String title, CommitablePanel editor)
        {
            super(owner, title);
            this.editor = editor;
            initialize();
        }

        @Override
        protected JComponent getCustomComponent()
        {
            return editor;
        }
    }

    private final JLabel nameLabel = new JLabel();

    private final JTextArea explanationArea = new JTextArea();

    private final JPanel parametersPanel = new JPanel(new GridBagLayout());

    private final List<ConstraintParameterSettingPanel> listenedPanels = new ArrayList<>();

    private Constraint editedRule;

    private final ParameterChangedListener changeListener = e -> {
        Model ruleset = editedRule.getRootModel();
        if (ruleset instanceof ConstraintModel)
        {
            ((ConstraintModel)ruleset).setParametersModified(true);
            tellModelHandling(ruleset);
        }
    };

    private final DefaultListModel<PluginTask> tasks = new DefaultListModel<>();

    private final JList<PluginTask> taskList = new JList<>(tasks);

    private final JButton editButton = new JButton(CheckingPlugin.getInstance().getString("ConstraintParametersView.EditTask"));

    private ConstraintModel taskRuleset;

    private boolean tasksEditable;

    /**
     * Shows a rule's parameters above a ruleset's tasks.
     */
    public ConstraintAndConstraintModelParameterPanel(IView view)
    {
        super(view);
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
        explanationArea.setEditable(false);
        explanationArea.setLineWrap(true);
        explanationArea.setWrapStyleWord(true);
        explanationArea.setOpaque(false);
        JPanel header = new JPanel(new BorderLayout(0, 4));
        header.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        header.add(nameLabel, BorderLayout.NORTH);
        header.add(explanationArea, BorderLayout.CENTER);
        JPanel parameterPart = new JPanel(new BorderLayout());
        parameterPart.add(header, BorderLayout.NORTH);
        JPanel top = new JPanel(new BorderLayout());
        top.add(parametersPanel, BorderLayout.NORTH);
        parameterPart.add(new JScrollPane(top), BorderLayout.CENTER);

        JPanel taskPart = new JPanel(new BorderLayout());
        taskPart.setBorder(BorderFactory.createTitledBorder(
            CheckingPlugin.getInstance().getString("ConstraintParametersView.Tasks")));
        taskPart.add(new JScrollPane(taskList), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(editButton);
        taskPart.add(buttons, BorderLayout.SOUTH);
        editButton.addActionListener(e -> editSelectedTask());
        taskList.addListSelectionListener(e -> editButton.setEnabled(canEditSelectedTask()));
        taskList.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                {
                    editSelectedTask();
                }
            }
        });
        editButton.setEnabled(false);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, parameterPart, taskPart);
        split.setResizeWeight(0.7);
        setPanel(split);
    }

    /**
     * Shows a rule's name, explanation and parameters, or the name and tasks of a ruleset, or
     * nothing for null. When editable, parameter edits mark the rule's outermost ruleset.
     */
    public void set(ConstraintControlInterface ruleOrRuleset, boolean editable)
    {
        for (ConstraintParameterSettingPanel panel : listenedPanels)
        {
            panel.removeConstraintParameterChangedListener(changeListener);
        }
        listenedPanels.clear();
        editedRule = null;
        parametersPanel.removeAll();
        nameLabel.setText(" ");
        explanationArea.setText("");
        if (ruleOrRuleset instanceof Constraint)
        {
            Constraint rule = (Constraint)ruleOrRuleset;
            nameLabel.setText(rule.getName());
            explanationArea.setText(rule.getExplanation());
            GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0);
            for (ConstraintParameter parameter : rule.getControlParameters())
            {
                ConstraintParameterSettingPanel settingPanel = parameter.getSettingParameterPanel();
                settingPanel.setEditable(editable);
                settingPanel.setToolTipText(parameter.getDescription());
                if (editable)
                {
                    settingPanel.addConstraintParameterChangedListener(changeListener);
                    listenedPanels.add(settingPanel);
                }
                JLabel label = new JLabel(parameter.getName());
                label.setToolTipText(parameter.getDescription());
                gbc.gridx = 0;
                gbc.weightx = 0;
                parametersPanel.add(label, gbc);
                gbc.gridx = 1;
                gbc.weightx = 1;
                parametersPanel.add(settingPanel, gbc);
                gbc.gridy++;
            }
            if (editable)
            {
                editedRule = rule;
            }
        }
        else if (ruleOrRuleset instanceof ConstraintModel)
        {
            nameLabel.setText(((ConstraintModel)ruleOrRuleset).getDesciptiveName());
            setTasks((ConstraintModel)ruleOrRuleset, editable);
        }
        parametersPanel.revalidate();
        parametersPanel.repaint();
    }

    /**
     * Lists the tasks of the ruleset; none for null. When editable, a generic task can be edited.
     */
    public void setTasks(ConstraintModel ruleset, boolean editable)
    {
        taskRuleset = ruleset;
        tasksEditable = editable;
        tasks.clear();
        if (ruleset != null)
        {
            for (PluginTask task : ruleset.getPluginTasks())
            {
                tasks.addElement(task);
            }
        }
        editButton.setEnabled(canEditSelectedTask());
    }

    /**
     * Tells the model handling plugin whose current model the ruleset is that it was modified, so
     * that its actions, such as Save, follow.
     */
    private static void tellModelHandling(Model ruleset)
    {
        for (PlugInInterface plugin : Application.getApplication().getPlugins())
        {
            if (plugin instanceof ModelHandlingPlugin && ((ModelHandlingPlugin<?>)plugin).getCurrentModel() == ruleset)
            {
                ((ModelHandlingPlugin<?>)plugin).setModelModified(true);
            }
        }
    }

    private boolean canEditSelectedTask()
    {
        return tasksEditable && taskList.getSelectedValue() instanceof GenericPluginTask
            && GenericPluginTask.getPanelFactory() != null;
    }

    /**
     * Edits the selected generic task in a dialog; OK commits the editor and marks the ruleset
     * modified.
     */
    private void editSelectedTask()
    {
        if (!canEditSelectedTask())
        {
            return;
        }
        GenericPluginTask task = (GenericPluginTask)taskList.getSelectedValue();
        CommitablePanel editor = GenericPluginTask.getPanelFactory().createPanel(task);
        TaskEditorDialog dialog = new TaskEditorDialog(SwingUtilities.getWindowAncestor(this), task.getName(), editor);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        if (dialog.getButton() == 1 && editor.commit())
        {
            taskRuleset.setModified(true);
            tellModelHandling(taskRuleset.getRootModel());
            taskList.repaint();
        }
        else
        {
            editor.cancel();
        }
        dialog.dispose();
    }
}

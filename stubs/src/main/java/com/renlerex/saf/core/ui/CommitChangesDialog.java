package com.renlerex.saf.core.ui;

import com.renlerex.sae.ui.CommitablePanel;
import com.renlerex.saf.core.Application;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Stand-in for the host's modal dialog asking whether to save changes: it shows the given panels
 * stacked by their order, with the buttons Save, Don't save and Cancel. It does not commit the
 * panels; the caller reads {@link #getButton()}. Closing the window counts as Cancel.
 */
public class CommitChangesDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    public static final int CANCEL = 0;

    public static final int SAVE = 1;

    public static final int DISCARD = 2;

    private int button = CANCEL;

    public CommitChangesDialog(List<? extends CommitablePanel> panels, String title)
    {
        super(Application.getApplication() != null ? Application.getApplication().getFrame() : null, title, true);
        ResourceBundle res = Application.getResources();
        List<CommitablePanel> sorted = new ArrayList<>(panels);
        sorted.sort(Comparator.comparingInt(CommitablePanel::getOrder));
        JPanel stack = new JPanel();
        stack.setLayout(new BoxLayout(stack, BoxLayout.Y_AXIS));
        for (CommitablePanel panel : sorted)
        {
            stack.add(panel);
            stack.add(Box.createVerticalStrut(10));
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(createButton(res.getString("CommitChangesDialog.SAVE"), SAVE));
        buttons.add(createButton(res.getString("CommitChangesDialog.DISCARD"), DISCARD));
        buttons.add(createButton(res.getString("CommitChangesDialog.CANCEL"), CANCEL));
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(stack, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    private JButton createButton(String text, int value)
    {
        JButton b = new JButton(text);
        b.addActionListener(e -> {
            button = value;
            setVisible(false);
        });
        return b;
    }

    /**
     * @return SAVE, DISCARD, or CANCEL (also when the window was closed)
     */
    public int getButton()
    {
        return button;
    }
}

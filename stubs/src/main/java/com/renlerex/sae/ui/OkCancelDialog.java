package com.renlerex.sae.ui;

import com.renlerex.saf.core.Application;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Stand-in for the host's modal dialog with a custom component above its buttons (OK and Cancel
 * unless a subclass gives others). A subclass builds it by calling {@link #initialize()}. OK
 * leaves {@link #getButton()} at 1; Cancel, Close, Escape and closing the window leave it at 0.
 */
public abstract class OkCancelDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private final JButton okButton;

    private final JButton cancelButton;

    private final JButton closeButton;

    private int button;

    public OkCancelDialog(String title)
    {
        this(null, title);
    }

    public OkCancelDialog(Window owner, String title)
    {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        ResourceBundle res = Application.getResources();
        okButton = new JButton(res.getString("OkCancelDialog.OK"));
        okButton.addActionListener(e -> okPressed());
        cancelButton = new JButton(res.getString("OkCancelDialog.CANCEL"));
        cancelButton.addActionListener(e -> cancelPressed());
        closeButton = new JButton(res.getString("OkCancelDialog.CLOSE"));
        closeButton.addActionListener(e -> cancelPressed());
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cancelPressed();
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancelPressed();
            }
        });
    }

    /**
     * Builds the dialog: the custom component in the centre and the buttons below it.
     */
    protected void initialize()
    {
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(getCustomComponent(), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton b : getButtons())
        {
            buttons.add(b);
        }
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    protected abstract JComponent getCustomComponent();

    /**
     * @return the buttons in the order shown; OK and Cancel
     */
    protected Vector<JButton> getButtons()
    {
        Vector<JButton> buttons = new Vector<>();
        buttons.add(okButton);
        buttons.add(cancelButton);
        return buttons;
    }

    public JButton getOkButton()
    {
        return okButton;
    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }

    public JButton getCloseButton()
    {
        return closeButton;
    }

    protected void okPressed()
    {
        button = 1;
        setVisible(false);
    }

    protected void cancelPressed()
    {
        button = 0;
        setVisible(false);
    }

    /**
     * @return 1 when the dialog was closed with OK, else 0
     */
    public int getButton()
    {
        return button;
    }
}

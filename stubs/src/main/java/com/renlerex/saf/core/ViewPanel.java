package com.renlerex.saf.core;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the host's panel of a view. It holds one component, or cards of which one shows.
 */
public class ViewPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final IView view;

    private final CardLayout cards = new CardLayout();

    private JPanel cardPanel;

    public ViewPanel(IView view)
    {
        super(new BorderLayout());
        this.view = view;
    }

    public IView getView()
    {
        return view;
    }

    /**
     * Shows the component as the whole content of the panel.
     */
    public void setPanel(JComponent panel)
    {
        removeAll();
        add(panel, BorderLayout.CENTER);
        revalidate();
    }

    public void addCard(Component card, String name)
    {
        if (cardPanel == null)
        {
            cardPanel = new JPanel(cards);
            add(cardPanel, BorderLayout.CENTER);
        }
        cardPanel.add(card, name);
    }

    public void showCard(String name)
    {
        cards.show(cardPanel, name);
    }
}

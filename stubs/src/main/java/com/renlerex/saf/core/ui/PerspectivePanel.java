package com.renlerex.saf.core.ui;

import com.renlerex.saf.core.IView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Stand-in for the host's perspective panel: the perspective's toolbar above its views, laid out
 * in weighted columns. Each view shows its icon, name, toolbar and a close button above its panel.
 */
public class PerspectivePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** Colour of view titles. */
    public static final Color VIEW_TEXT_COLOR = new Color(40, 60, 90);

    private final JPanel columnsPanel = new JPanel(new GridBagLayout());

    public PerspectivePanel()
    {
        super(new BorderLayout());
        add(columnsPanel, BorderLayout.CENTER);
    }

    public void setToolBar(JComponent toolBar)
    {
        if (toolBar != null)
        {
            add(toolBar, BorderLayout.NORTH);
        }
    }

    public void setStatusBar(JComponent statusBar)
    {
        add(statusBar, BorderLayout.SOUTH);
    }

    /**
     * Lays the views out anew.
     *
     * @param columns the views of each column, from left to right
     * @param columnWeights the share of width of each column
     * @param viewWeights the share of height of each view in its column
     * @param closer called with a view whose close button is pressed
     */
    public void layoutViews(List<List<IView>> columns, List<Double> columnWeights, List<List<Double>> viewWeights,
        Consumer<IView> closer)
    {
        columnsPanel.removeAll();
        for (int c = 0; c < columns.size(); c++)
        {
            JPanel column = new JPanel(new GridBagLayout());
            for (int v = 0; v < columns.get(c).size(); v++)
            {
                GridBagConstraints gbc = new GridBagConstraints(0, v, 1, 1, 1, viewWeights.get(c).get(v),
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0);
                column.add(createViewFrame(columns.get(c).get(v), closer), gbc);
            }
            column.setPreferredSize(new Dimension(0, 0));
            columnsPanel.add(column, new GridBagConstraints(c, 0, 1, 1, columnWeights.get(c), 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        columnsPanel.revalidate();
        columnsPanel.repaint();
    }

    private JComponent createViewFrame(IView view, Consumer<IView> closer)
    {
        JPanel frame = new JPanel(new BorderLayout());
        frame.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        JPanel title = new JPanel(new BorderLayout());
        JLabel name = new JLabel(view.getName(), view.getIcon(), JLabel.LEADING);
        name.setForeground(VIEW_TEXT_COLOR);
        name.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 8));
        title.add(name, BorderLayout.WEST);
        JToolBar toolBar = view.getToolBar();
        if (toolBar != null)
        {
            toolBar.setFloatable(false);
            title.add(toolBar, BorderLayout.CENTER);
        }
        JButton close = new JButton("\u00d7");
        close.setMargin(new Insets(0, 4, 0, 4));
        close.setToolTipText(view.getName());
        close.addActionListener(e -> closer.accept(view));
        title.add(close, BorderLayout.EAST);
        frame.add(title, BorderLayout.NORTH);
        JComponent body = view.getViewPanel();
        body.setPreferredSize(new Dimension(0, 0));
        frame.add(body, BorderLayout.CENTER);
        frame.setPreferredSize(new Dimension(0, 0));
        return frame;
    }
}

package com.renlerex.sae.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Stand-in for the host's Swing utilities: placing and sizing windows within the available screen
 * area, scroll panes, key bindings of actions, a folder chooser and simple table cell renderers.
 */
public final class Ui
{
    private static Rectangle availableScreenArea;

    private Ui()
    {
    }

    /**
     * Sets the screen area that windows are placed in, from its upper-left and lower-right corners.
     */
    public static void setAvailableScreenArea(Point upperLeft, Point lowerRight)
    {
        availableScreenArea =
            new Rectangle(upperLeft.x, upperLeft.y, lowerRight.x - upperLeft.x, lowerRight.y - upperLeft.y);
    }

    private static Rectangle getAvailableScreenArea()
    {
        if (availableScreenArea == null)
        {
            return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        }
        return availableScreenArea;
    }

    /**
     * Places and sizes the window by fractions of the available screen area.
     */
    public static void setLocationAndSize(Window window, double x, double y, double width, double height)
    {
        Rectangle area = getAvailableScreenArea();
        window.setBounds(area.x + (int)(x * area.width), area.y + (int)(y * area.height), (int)(width * area.width),
            (int)(height * area.height));
    }

    /**
     * Centres the window over the component, or over the screen area when it is not showing.
     */
    public static void centerInContainer(Window window, Component container)
    {
        setLocationRelativeToComponent(window, container, 0.5, 0.5, true);
    }

    /**
     * Places the window's centre at the given fractions of the component's width and height, or of
     * the available screen area when the component is null or not showing.
     *
     * @param keepOnScreen true to move the window wholly into the available screen area
     */
    public static void setLocationRelativeToComponent(Window window, Component component, double x, double y,
        boolean keepOnScreen)
    {
        if (window.getWidth() == 0 || window.getHeight() == 0)
        {
            window.pack();
        }
        Rectangle area = getAvailableScreenArea();
        Rectangle target = area;
        if (component != null && component.isShowing())
        {
            target = new Rectangle(component.getLocationOnScreen(), component.getSize());
        }
        int left = target.x + (int)(x * target.width) - window.getWidth() / 2;
        int top = target.y + (int)(y * target.height) - window.getHeight() / 2;
        if (keepOnScreen)
        {
            left = Math.max(area.x, Math.min(left, area.x + area.width - window.getWidth()));
            top = Math.max(area.y, Math.min(top, area.y + area.height - window.getHeight()));
        }
        window.setLocation(left, top);
    }

    /**
     * @return a scroll pane of the component; a table fills the height of the view
     */
    public static JScrollPane createScrollPane(JComponent component)
    {
        if (component instanceof JTable)
        {
            ((JTable)component).setFillsViewportHeight(true);
        }
        return new JScrollPane(component);
    }

    /**
     * @return a scroll pane showing the given number of table rows, the table filling its height
     */
    public static JScrollPane createScrollPane(JTable table, int visibleRows)
    {
        return createScrollPane(table, visibleRows, true);
    }

    /**
     * @return a scroll pane showing the given number of table rows
     * @param fillViewport true to let the table fill the height of the view
     */
    public static JScrollPane createScrollPane(JTable table, int visibleRows, boolean fillViewport)
    {
        table.setPreferredScrollableViewportSize(
            new Dimension(table.getPreferredScrollableViewportSize().width, visibleRows * table.getRowHeight()));
        table.setFillsViewportHeight(fillViewport);
        return new JScrollPane(table);
    }

    public static void setPreferredWidth(JComponent component, int width)
    {
        component.setPreferredSize(new Dimension(width, component.getPreferredSize().height));
    }

    /**
     * Binds the action's accelerator key to the action in the component.
     *
     * @param condition the input map, such as JComponent.WHEN_FOCUSED
     */
    public static void mapAction(JComponent component, Action action, int condition)
    {
        KeyStroke key = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (key != null)
        {
            component.getInputMap(condition).put(key, action);
            component.getActionMap().put(action, action);
        }
    }

    /**
     * Appends the action's accelerator key, such as "(Ctrl+F)", to its tooltip.
     */
    public static void addAcceleratorToTooltip(Action action)
    {
        KeyStroke key = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (key != null)
        {
            Object tooltip = action.getValue(Action.SHORT_DESCRIPTION);
            if (tooltip == null)
            {
                tooltip = action.getValue(Action.NAME);
            }
            String modifiers = KeyEvent.getModifiersExText(key.getModifiers());
            String keyText = (modifiers.isEmpty() ? "" : modifiers + "+") + KeyEvent.getKeyText(key.getKeyCode());
            action.putValue(Action.SHORT_DESCRIPTION, (tooltip == null ? "" : tooltip + " ") + "(" + keyText + ")");
        }
    }

    /**
     * Lets the user choose a folder.
     *
     * @return the chosen folder, or null when cancelled
     */
    public static File getDirectory(Component parent, String title, String approveText, File startFolder)
    {
        JFileChooser chooser = new JFileChooser(startFolder);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(title);
        if (chooser.showDialog(parent, approveText) == JFileChooser.APPROVE_OPTION)
        {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /**
     * @return a renderer showing a value as its string, such as a domain's name
     */
    public static TableCellRenderer getDomainTableCellRenderer()
    {
        return new DefaultTableCellRenderer();
    }

    /**
     * @return a renderer showing a class by its simple name
     */
    public static TableCellRenderer getClassTableCellRenderer()
    {
        return new DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(Object value)
            {
                super.setValue(value instanceof Class ? ((Class<?>)value).getSimpleName() : value);
            }
        };
    }
}

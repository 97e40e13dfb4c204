package com.renlerex.saf.core;

import com.renlerex.saf.core.ui.PerspectivePanel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the host's perspective: a set of views laid out in the frame, with a toolbar.
 * A layout is an XML file of weighted columns of views:
 * {@code <layout><column weight="1"><view id="..." weight="1"/></column></layout>}. The layout the
 * user last had is kept in the user-data folder under {@link #getLayoutFileName()}.
 */
public abstract class Perspective
{
    private final String id;

    private final String name;

    private IView[] views = {};

    private final List<List<IView>> columns = new ArrayList<>();

    private final List<Double> columnWeights = new ArrayList<>();

    private final List<List<Double>> viewWeights = new ArrayList<>();

    private PerspectivePanel panel;

    private final JLabel statusBar = new JLabel(" ");

    private boolean layoutsLoaded;

    private boolean visible;

    protected AbstractAction helpAction;

    /**
     * @param type the kind of perspective; the stand-in treats all kinds alike
     */
    protected Perspective(String id, String name, int type)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setViews(IView[] views)
    {
        this.views = views.clone();
    }

    public IView[] getViews()
    {
        return views.clone();
    }

    public void setStatusVisible(boolean visible)
    {
        statusBar.setVisible(visible);
    }

    /**
     * @return the perspective's toolbar, or null when it has none
     */
    public DefaultViewToolBar getToolBar()
    {
        return null;
    }

    public AbstractAction getHelpAction()
    {
        return helpAction;
    }

    /**
     * @return the panel showing this perspective, made on first use
     */
    public PerspectivePanel getPanel()
    {
        if (panel == null)
        {
            panel = new PerspectivePanel();
            panel.setToolBar(getToolBar());
            panel.setStatusBar(statusBar);
        }
        return panel;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
        for (IView view : views)
        {
            view.setVisible(visible && isShown(view));
        }
    }

    private boolean isShown(IView view)
    {
        return columns.stream().anyMatch(column -> column.contains(view));
    }

    /**
     * Loads the layout the user last had, or else the default one.
     *
     * @return true when a layout was loaded
     */
    public boolean loadLayouts()
    {
        File file = new File(Application.getUserDataDirectory(), getLayoutFileName());
        layoutsLoaded = true;
        if (file.isFile())
        {
            try (InputStream in = new FileInputStream(file))
            {
                openLayout(in);
                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        restoreDefaultLayouts();
        return true;
    }

    public boolean isLayoutsLoaded()
    {
        return layoutsLoaded;
    }

    /**
     * Lays all views out side by side; perspectives with a default layout file override it.
     */
    public void restoreDefaultLayouts()
    {
        columns.clear();
        columnWeights.clear();
        viewWeights.clear();
        for (IView view : views)
        {
            columns.add(new ArrayList<>(List.of(view)));
            columnWeights.add(1.0);
            viewWeights.add(new ArrayList<>(List.of(1.0)));
        }
        relayout();
    }

    /**
     * Lays the views out as the layout XML says. Views it does not name are hidden.
     */
    public void openLayout(InputStream layout)
    {
        columns.clear();
        columnWeights.clear();
        viewWeights.clear();
        try
        {
            NodeList columnElements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(layout)
                .getDocumentElement().getElementsByTagName("column");
            for (int c = 0; c < columnElements.getLength(); c++)
            {
                Element column = (Element)columnElements.item(c);
                List<IView> columnViews = new ArrayList<>();
                List<Double> weights = new ArrayList<>();
                NodeList viewElements = column.getElementsByTagName("view");
                for (int v = 0; v < viewElements.getLength(); v++)
                {
                    Element viewElement = (Element)viewElements.item(v);
                    IView view = findView(viewElement.getAttribute("id"));
                    if (view != null)
                    {
                        columnViews.add(view);
                        weights.add(weight(viewElement));
                    }
                }
                if (!columnViews.isEmpty())
                {
                    columns.add(columnViews);
                    columnWeights.add(weight(column));
                    viewWeights.add(weights);
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Unreadable layout", e);
        }
        relayout();
    }

    private static double weight(Element element)
    {
        String weight = element.getAttribute("weight");
        return weight.isEmpty() ? 1.0 : Double.parseDouble(weight);
    }

    private IView findView(String viewId)
    {
        return Arrays.stream(views).filter(view -> view.getId().equals(viewId)).findFirst().orElse(null);
    }

    /**
     * Writes the current layout into the user-data folder.
     */
    public void saveLayout()
    {
        File file = new File(Application.getUserDataDirectory(), getLayoutFileName());
        try (PrintStream out = new PrintStream(file, "UTF-8"))
        {
            out.println("<layout>");
            for (int c = 0; c < columns.size(); c++)
            {
                out.println(String.format(Locale.ROOT, "  <column weight=\"%s\">", columnWeights.get(c)));
                for (int v = 0; v < columns.get(c).size(); v++)
                {
                    out.println(String.format(Locale.ROOT, "    <view id=\"%s\" weight=\"%s\"/>",
                        columns.get(c).get(v).getId(), viewWeights.get(c).get(v)));
                }
                out.println("  </column>");
            }
            out.println("</layout>");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    protected String getLayoutFileName()
    {
        return getId() + "-Layout.xml";
    }

    /**
     * Shows the view; a hidden view is added at the bottom of the last column.
     */
    public void showView(IView view)
    {
        if (!isShown(view))
        {
            if (columns.isEmpty())
            {
                columns.add(new ArrayList<>());
                columnWeights.add(1.0);
                viewWeights.add(new ArrayList<>());
            }
            columns.get(columns.size() - 1).add(view);
            viewWeights.get(viewWeights.size() - 1).add(1.0);
            relayout();
        }
    }

    /**
     * Takes the view out of the layout.
     */
    public void hideView(IView view)
    {
        for (int c = 0; c < columns.size(); c++)
        {
            int v = columns.get(c).indexOf(view);
            if (v >= 0)
            {
                columns.get(c).remove(v);
                viewWeights.get(c).remove(v);
                if (columns.get(c).isEmpty())
                {
                    columns.remove(c);
                    columnWeights.remove(c);
                    viewWeights.remove(c);
                }
                relayout();
                return;
            }
        }
    }

    private void relayout()
    {
        getPanel().layoutViews(columns, columnWeights, viewWeights, this::hideView);
        setVisible(visible);
    }

    /**
     * @return a button that offers the hidden views to show
     */
    public JButton getAddViewButton()
    {
        JButton button = new JButton();
        new AbstractSafAction("AddViewAction", Application.getResources(), 1)
        {
            private static final long serialVersionUID = 1L;

            {
                button.setAction(this);
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                JPopupMenu menu = new JPopupMenu();
                for (IView view : views)
                {
                    if (!isShown(view))
                    {
                        JMenuItem item = new JMenuItem(view.getName(), view.getIcon());
                        item.addActionListener(event -> showView(view));
                        menu.add(item);
                    }
                }
                menu.show(button, 0, button.getHeight());
            }
        };
        return button;
    }

    public Action getRestoreDefaultLayoutsAction()
    {
        return new AbstractSafAction("RestoreDefaultLayoutsAction", Application.getResources(), 1)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                restoreDefaultLayouts();
            }
        };
    }
}

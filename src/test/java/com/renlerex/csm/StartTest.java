/*
 * Starts the application with an empty user-data folder and checks the main frame. It checks the
 * frame title, that the perspective is CSMPerspective, the names and order of its eight views,
 * that each view is visible with an icon and a showing panel, and the number of buttons on the
 * perspective toolbar.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.saf.core.Application;
import com.renlerex.saf.core.DefaultView;
import com.renlerex.saf.core.IView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 1: the main window opens with the eight views of the perspective and its toolbar.
 */
class StartTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TestApp.start(userData -> {
        });
    }

    @Test
    void mainWindowShowsTheEightViewsAndThePerspectiveToolbar() throws Exception
    {
        assertEquals("Ruleset Manager", TestApp.onEdt(() -> Application.getApplication().getFrame().getTitle()));
        CSMPerspective perspective = CSMPerspective.getInstance();
        assertEquals(perspective, Application.getApplication().getPerspective());

        List<IView> views = Arrays.asList(perspective.getViews());
        // The names must come in exactly this order, which puts the Workspace view at index 7.
        assertEquals(List.of("Account Extensions", "Extension Manager", "Info", "Library", "Parameters", "Search",
            "Sites", "Workspace"), views.stream().map(IView::getName).collect(Collectors.toList()));
        for (IView view : views)
        {
            assertTrue(view.isVisible(), view.getName());
            assertNotNull(view.getIcon(), view.getName());
            // The view name is the assertion message, so a failure names the view.
            assertTrue(view.getViewPanel().isShowing(), view.getName());
        }
        assertNotNull(((DefaultView)views.get(7)).getToolBar());
        assertTrue(perspective.isStarted());

        // The perspective toolbar is the component in the north slot of the perspective panel's
        // BorderLayout.
        JToolBar toolBar = (JToolBar)TestApp.perspectiveToolBar();
        // Open SMC, add view, restore default layout, Search and Help; no string import and export.
        assertEquals(5, TestApp.findAll(toolBar, JButton.class).size());
    }
}

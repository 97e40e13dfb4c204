package com.renlerex.saf.core;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the host's base action. Built from a key prefix it takes NAME, SHORT_DESCRIPTION
 * and SMALL_ICON from the bundle keys "prefix.NAME", "prefix.SHORT_DESCRIPTION" and
 * "prefix.SMALL_ICON", the last one a class-path image; keys the bundle lacks are left out.
 */
public abstract class AbstractSafAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    /**
     * @param type the kind of action; the stand-in treats all kinds alike
     */
    protected AbstractSafAction(String keyPrefix, ResourceBundle res, int type)
    {
        this(res, keyPrefix + ".NAME", keyPrefix + ".SHORT_DESCRIPTION", keyPrefix + ".SMALL_ICON");
    }

    protected AbstractSafAction(String name, String description, Icon icon, int type)
    {
        super(name, icon);
        putValue(SHORT_DESCRIPTION, description);
    }

    /**
     * Takes the values of the given keys; a null key or one the bundle lacks is left out.
     */
    protected AbstractSafAction(ResourceBundle res, String nameKey, String descriptionKey, String iconKey)
    {
        if (res != null)
        {
            putText(res, NAME, nameKey);
            putText(res, SHORT_DESCRIPTION, descriptionKey);
            if (iconKey != null && res.containsKey(iconKey))
            {
                URL url = AbstractSafAction.class.getResource(res.getString(iconKey));
                if (url != null)
                {
                    putValue(SMALL_ICON, new ImageIcon(url));
                }
            }
        }
    }

    private void putText(ResourceBundle res, String property, String key)
    {
        if (key != null && res.containsKey(key))
        {
            putValue(property, res.getString(key));
        }
    }

    /**
     * @return the window of the component that sent the event, else the application's frame
     */
    protected Component getWindowComponentFromEvent(ActionEvent event)
    {
        if (event != null && event.getSource() instanceof Component)
        {
            Component window = SwingUtilities.getWindowAncestor((Component)event.getSource());
            if (window != null)
            {
                return window;
            }
        }
        return Application.getApplication().getFrame();
    }
}

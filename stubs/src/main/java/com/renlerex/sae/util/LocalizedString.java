package com.renlerex.sae.util;

import java.util.HashMap;

/**
 * Stand-in for the host's LocalizedString: a text per language code.
 */
public class LocalizedString extends HashMap<String, String>
{
    private static final long serialVersionUID = 1L;

    public LocalizedString()
    {
    }

    public LocalizedString(String language, String text)
    {
        put(language, text);
    }

    /**
     * @return the text of the language, else the text of any other language, else null
     */
    public String getValue(String language)
    {
        String text = get(language);
        if (text == null && !isEmpty())
        {
            text = values().iterator().next();
        }
        return text;
    }

    public void addValue(String language, String text)
    {
        put(language, text);
    }
}

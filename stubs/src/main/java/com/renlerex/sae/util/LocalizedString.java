package com.renlerex.sae.util;

import java.util.LinkedHashMap;

/**
 * Stand-in for the host's LocalizedString: a text per language code. {@link #get} answers only
 * for the language itself; {@link #getValue} falls back to the first language given a text.
 */
public class LocalizedString extends LinkedHashMap<String, String>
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
     * @return the text of the language, else the text of the first language given one, else null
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

package com.renlerex.saf.plugins.filteringplugin;

import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's filter operators. MATCHES compares a text with a pattern in which '*'
 * stands for any run of characters; the comparison ignores case, so a lower-cased search pattern
 * finds mixed-case names too.
 */
public enum Operators
{
    MATCHES
    {
        @Override
        public boolean accept(String value, String pattern)
        {
            if (value == null || pattern == null)
            {
                return false;
            }
            String regex =
                Arrays.stream(pattern.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
                .matcher(value).matches();
        }
    };

    /**
     * @return true when the value matches the pattern
     */
    public abstract boolean accept(String value, String pattern);
}

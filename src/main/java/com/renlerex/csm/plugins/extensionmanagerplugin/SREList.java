/*
 * A list whose toString renders elements comma-separated inside brackets, with an HTML break after
 * every third element.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin;

import java.util.ArrayList;
import java.util.ListIterator;

public class SREList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        ListIterator<T> iterator = listIterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(", ");
                // With a,b,c,d, nextIndex is 3 after c, giving [a, b, c, <br>d].
                if (iterator.hasPrevious() && (iterator.nextIndex() % 3 == 0)) {
                    sb.append("<br>");
                }
            }
        }
        return "[" + sb.toString() + "]";
    }
}

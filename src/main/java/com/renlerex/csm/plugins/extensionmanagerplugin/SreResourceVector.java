/*
 * A Vector of SreResource that refuses duplicate additions through add.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin;

import java.util.List;
import java.util.Vector;

public final class SreResourceVector extends Vector<SreResource> {

    private static final long serialVersionUID = 1L;

    @Override
    public synchronized boolean add(SreResource sreResource) {
        // Duplicates by equals, meaning the same resource string and selected flag, return false.
        if (contains(sreResource)) {
            return false;
        }
        return super.add(sreResource);
    }

    public void set(List<SreResource> list) {
        clear();
        addAll(list);
    }

}

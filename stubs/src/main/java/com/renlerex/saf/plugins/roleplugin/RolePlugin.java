package com.renlerex.saf.plugins.roleplugin;

import com.renlerex.resource.ResourceFile;
import com.renlerex.sae.util.FileTypeFilter;
import com.renlerex.saf.core.DefaultPlugIn;

import com.renlerex.saf.core.ui.ResourceType;

import java.io.File;

/**
 * Stand-in for the host's role plugin: a singleton, not one of the application's plugins, that
 * gives the role file type, its icons and the current role, the role file named by the system
 * property "csm.role".
 */
public final class RolePlugin extends DefaultPlugIn
{
    /** Role files, see {@link Role}. */
    public static final FileTypeFilter ROLE_FILTER = new FileTypeFilter("role");

    private static final RolePlugin INSTANCE = new RolePlugin();

    private RolePlugin()
    {
    }

    public static RolePlugin getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the role read from the file that the property "csm.role" names, or null when the
     * property is unset or the file cannot be read
     */
    public Role getCurrentRole()
    {
        String path = System.getProperty("csm.role");
        if (path == null || path.isEmpty())
        {
            return null;
        }
        return Role.openRole(new ResourceFile(new File(path), ResourceType.Role.name()), true);
    }

    /**
     * The stand-in has no texts of its own.
     */
}

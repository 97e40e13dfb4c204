/*
 * A HashMap from File to File, adding no behaviour.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin;

import java.io.File;
import java.util.HashMap;

public class SreResourceMapper extends HashMap<File, File> {

    private static final long serialVersionUID = 1L;
}

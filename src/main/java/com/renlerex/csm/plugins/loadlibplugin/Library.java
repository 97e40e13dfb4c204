package com.renlerex.csm.plugins.loadlibplugin;

import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.redox.Item;
import com.renlerex.saf.plugins.checkingplugin.CheckingPlugin;
import com.renlerex.saf.plugins.checkingplugin.rule.RuleLogic;
import com.renlerex.saf.plugins.checkingplugin.rule.RuleSerializedState;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * This class encapsulates the functionality required to load a constraint library. It opens the
 * library JAR file, maps the contents of the JAR manifest and loads the rule classes from the JAR
 * file.
 */
public final class Library
{
    /**
     * Filled only while the constructor runs and sorted by display name afterwards. An empty
     * vector means the jar gave no usable rule classes, and isRuleClasses reports that.
     */
    private final Vector<Constraint> constraints = new Vector<>();
    /**
     * These stay empty strings when the manifest lacks the matching Specification attribute, so
     * the getters never return null.
     */
    private String buildNumber = "";
    private String title = "";
    private String vendor = "";

    /**
     * Constructor.
     * 
     * @param libraryFile a jar file
     */
    public Library(File libraryFile)
    {
        // \ Open the jar file \
        try (JarFile jar = new JarFile(libraryFile)) {
            // If opening the jar or reading its manifest throws, the catch below prints it. The
            // library is then left without constraints, and callers drop it. The jar is closed
            // however the block ends.

            // \ Get the manifest \
            Manifest manifest = jar.getManifest();

            // \ Jars without a manifest are not libraries \
            if (manifest != null) {
                // \ Read manifest attributes \
                Attributes atts = manifest.getMainAttributes();

                // \ Check if we have a library \
                if (isLibrary(atts)) {
                    // \ Collect the info from the manifest \
                    extractInfoFromManifest(atts);
                    // The jar is registered with CheckingPlugin whenever it carries the SMC-Rule
                    // attribute, even if none of its classes load.
                    loadConstraints(jar);
                    CheckingPlugin.getInstance().setConstraintLibIDMap(libraryFile);
                }
            }
        }
        catch (IOException e) {
            // The constructor never throws an IOException to callers; a broken jar simply yields
            // an empty library.
            e.printStackTrace();
        }
    }

    /**
     * Extract the library information from manifest file.
     * 
     * @param atts Attributes of the manifest file.
     */
    private void extractInfoFromManifest(Attributes atts)
    {
        // Attribute names are compared without regard to case, and attributes other than the three
        // below are ignored.
        Iterator<Object> i = atts.keySet().iterator();
        while (i.hasNext()) {
            Attributes.Name key = (Attributes.Name) i.next();
            String attributeValue = atts.getValue(key);
            String keyString = key.toString();

            if ("Specification-Version".equalsIgnoreCase(keyString)) {
                this.buildNumber = attributeValue;
            }
            else if ("Specification-Title".equalsIgnoreCase(keyString)) {
                this.title = attributeValue;
            }
            else if ("Specification-Vendor".equalsIgnoreCase(keyString)) {
                this.vendor = attributeValue;
            }
        }
    }

    /**
     * Check if this is a valid library. It must have the SMC-Rule attribute key to be a valid
     * one.
     * 
     * @param atts Attributes of the manifest file.
     * @return true if the library is valid, false otherwise.
     */
    private boolean isLibrary(Attributes atts)
    {
        // Only the presence of the attribute matters. Its value is never read, so even an empty
        // value marks the jar as a library.
        return atts.getValue("SMC-Rule") != null;
    }

    /**
     * Determines if the loaded library contains rule classes and is a valid library.
     * 
     * @return true if rule classes were loaded, false otherwise.
     */
    public boolean isRuleClasses()
    {
        return !this.constraints.isEmpty();
    }

    /**
     * Loads the rule classes from the JAR file.
     * 
     * @param jar JAR file to load
     */
    private void loadConstraints(JarFile jar)
    {
        // Classes are looked up by name through the thread's context class loader, so a class
        // listed in the jar loads only if that loader can find it.
        ArrayList<String> classNames = getClassNames(jar);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        // A class that fails to load or instantiate is reported and skipped, and the remaining
        // classes are still tried.
        for (String className : classNames) {
            try {
                addInstanceIfRuleClass(loader, className);
            }
            catch (ClassNotFoundException e) {
                System.err.println("Problem in file: " + jar.getName());
                e.printStackTrace();
            }
            catch (NoClassDefFoundError e) {
                System.err.println("Problem in file: " + jar.getName());
                e.printStackTrace();
            }
            catch (InstantiationException ie) {
                ie.printStackTrace();
            }
            catch (IllegalAccessException iae) {
                iae.printStackTrace();
            }
            catch (IllegalAccessError e) {
                e.printStackTrace();
            }
        }
        // Sorting makes the order independent of the order of entries in the jar.
        Collections.sort(constraints, Item.DISPLAY_NAME_COMPARATOR);
    }

    /**
     * Adds an instance only for a public, non-abstract class that is a Constraint or a RuleLogic;
     * a RuleLogic is wrapped in a RuleSerializedState. Constraint is tested first, so a class that
     * is both is added directly. Instantiation needs an accessible no-argument constructor.
     */
    private void addInstanceIfRuleClass(ClassLoader loader, String className)
        throws ClassNotFoundException,
        InstantiationException,
        IllegalAccessException
    {
        // \ Load the class \
        Class<?> clazz = loader.loadClass(className);

        // \ Check that it is a valid rule class \
        if (clazz != null) {
            // Don't load abstract classes or not public classes
            if (!Modifier.isAbstract(clazz.getModifiers())
                && Modifier.isPublic(clazz.getModifiers())) {

                // \ Add checking rule \
                if (Constraint.class.isAssignableFrom(clazz)) {
                    Constraint constraint = (Constraint) clazz.newInstance();
                    this.constraints.add(constraint);
                }
                else if (RuleLogic.class.isAssignableFrom(clazz)) {
                    RuleLogic ruleLogic = (RuleLogic) clazz.newInstance();
                    this.constraints.add(new RuleSerializedState(ruleLogic));
                }
            }
        }
    }

    /**
     * Get all of the members of the JAR file.
     * 
     * @param jar currently open JAR file
     * @return ArrayList of class names. Members with '$' in their name are not added.
     */
    private ArrayList<String> getClassNames(JarFile jar)
    {
        // \ Create a list for class names \
        ArrayList<String> classes = new ArrayList<String>();

        // \ Get the entries and store them into an enumeration \
        Enumeration<JarEntry> entries = jar.entries();

        // \ Loop through the entries \
        while (entries.hasMoreElements()) {
            // \ Get the current entry \
            ZipEntry currentEntry = entries.nextElement();

            // \ Get the name, replace "/" by "." \
            String name = currentEntry.getName().replace('/', '.');

            // Only add entries that point to class files and ignore inner and anonymous classes.
            if (name.endsWith(".class") && name.contains("$") == false) {
                // For example, "com/x/MyRule.class" becomes "com.x.MyRule" after the slash
                // replacement and suffix removal.
                name = name.substring(0, name.length() - ".class".length());
                classes.add(name);
            }
        }

        // \ Return class names \
        return classes;
    }

    /**
     * This returns the internal vector itself, so changes made by the caller affect this library.
     */
    public Vector<Constraint> getConstraints()
    {
        return this.constraints;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getBuildNumber()
    {
        return this.buildNumber;
    }

    public String getVendor()
    {
        return this.vendor;
    }

    @Override
    public String toString()
    {
        return getTitle();
    }
}

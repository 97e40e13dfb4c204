package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.testlib.DoorWidthLogic;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.saf.core.Application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

/**
 * Starts the Ruleset Manager the way a user does, through {@link CSM#main(String[])}, in a fresh
 * user-data folder, and drives its modal dialogs. Each test class runs in its own JVM.
 */
public final class TestApp
{
    /** The class of the rule that only the library jar holds. */
    public static final String JAR_ONLY_RULE = "com.renlerex.csm.jaronly.ZoneAreaRule";

    private static File userData;

    private TestApp()
    {
    }

    /**
     * @return the user-data folder of the started application
     */
    public static File userData()
    {
        return userData;
    }

    /**
     * Starts the application once per JVM; the preparer fills the new user-data folder first.
     */
    public static synchronized void start(Consumer<File> preparer) throws Exception
    {
        if (Application.getApplication() == null)
        {
            writeLibraries(new File("lib"));
            userData = Files.createTempDirectory("csm-userdata").toFile();
            System.setProperty("csm.userdata", userData.getPath());
            System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("csm-prefs").toString());
            preparer.accept(userData);
            CSM.main(new String[0]);
            waitFor(() -> onEdt(
                () -> Application.getApplication() != null && Application.getApplication().getFrame().isShowing()));
            settle();
        }
    }

    /**
     * Writes the rule libraries of the tests: a library with the two rules of the testlib package,
     * a jar that is no library, and a library without rule classes.
     */
    private static void writeLibraries(File lib) throws IOException
    {
        lib.mkdirs();
        Manifest rules = manifest("Test Rules");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "test-rules.jar")), rules))
        {
            for (Class<?> rule : List.of(WallThicknessRule.class, DoorWidthLogic.class))
            {
                String name = rule.getName().replace('.', '/') + ".class";
                jar.putNextEntry(new JarEntry(name));
                try (InputStream in = rule.getClassLoader().getResourceAsStream(name))
                {
                    in.transferTo(jar);
                }
            }
            jar.putNextEntry(new JarEntry(JAR_ONLY_RULE.replace('.', '/') + ".class"));
            jar.write(compileJarOnlyRule());
        }
        Manifest plain = manifest("Plain");
        plain.getMainAttributes().remove(new Attributes.Name("SMC-Rule"));
        new JarOutputStream(new FileOutputStream(new File(lib, "plain.jar")), plain).close();
        new JarOutputStream(new FileOutputStream(new File(lib, "no-rules.jar")), manifest("No Rules")).close();
    }

    /**
     * @return the class file of a rule that is only in the library jar, not on the class path
     */
    private static byte[] compileJarOnlyRule() throws IOException
    {
        File folder = Files.createTempDirectory("csm-rule").toFile();
        File source = write(new File(folder, "ZoneAreaRule.java"), "package com.renlerex.csm.jaronly;\n"
            + "public class ZoneAreaRule extends com.renlerex.sae.greenox.Constraint {\n"
            + "    public ZoneAreaRule() { setName(\"Zone area\"); }\n}\n");
        String classPath = new File(Constraint.class.getProtectionDomain().getCodeSource().getLocation().getPath())
            .getPath();
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath, "-d", folder.getPath(),
            source.getPath());
        return Files.readAllBytes(new File(folder, JAR_ONLY_RULE.replace('.', '/') + ".class").toPath());
    }

    private static Manifest manifest(String title)
    {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("SMC-Rule", "true");
        attributes.putValue("Specification-Title", title);
        attributes.putValue("Specification-Vendor", "Test Vendor");
        attributes.putValue("Specification-Version", "42");
        return manifest;
    }

    /**
     * Waits until the background loaders have finished and the event thread is idle.
     */
    public static void settle() throws Exception
    {
        for (int i = 0; i < 3; i++)
        {
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Load rule")));
            SwingUtilities.invokeAndWait(() -> {
            });
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("Timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Runs the code on the event thread and returns its result.
     */
    public static <T> T onEdt(Callable<T> code) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                try
                {
                    result.set(code.call());
                }
                catch (Exception e)
                {
                    failure.set(e);
                }
            });
        }
        catch (InvocationTargetException e)
        {
            throw new IllegalStateException(e.getCause());
        }
        if (failure.get() != null)
        {
            throw failure.get();
        }
        return result.get();
    }

    public static void runOnEdt(Runnable code) throws Exception
    {
        onEdt(() -> {
            code.run();
            return null;
        });
    }

    /**
     * Runs code that opens a modal dialog, lets the answer act on that dialog and waits until the
     * code has finished.
     */
    public static void withDialog(Runnable code, Consumer<JDialog> answer) throws Exception
    {
        List<JDialog> before = showingDialogs();
        SwingUtilities.invokeLater(code);
        AtomicReference<JDialog> dialog = new AtomicReference<>();
        waitFor(() -> {
            for (JDialog d : showingDialogs())
            {
                if (!before.contains(d))
                {
                    dialog.set(d);
                    return true;
                }
            }
            return false;
        });
        SwingUtilities.invokeAndWait(() -> answer.accept(dialog.get()));
        waitFor(() -> !dialog.get().isShowing());
        settle();
    }

    private static List<JDialog> showingDialogs()
    {
        List<JDialog> dialogs = new ArrayList<>();
        for (Window window : Window.getWindows())
        {
            if (window instanceof JDialog && window.isShowing())
            {
                dialogs.add((JDialog)window);
            }
        }
        return dialogs;
    }

    /**
     * Answers a JOptionPane dialog with the given option, e.g. JOptionPane.YES_OPTION.
     */
    public static Consumer<JDialog> option(int option)
    {
        return dialog -> find(dialog, JOptionPane.class).setValue(option);
    }

    /**
     * Answers a file chooser dialog with the given file.
     */
    public static Consumer<JDialog> chooseFile(File file)
    {
        return dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /**
     * Presses the button with the given text in the dialog.
     */
    public static Consumer<JDialog> press(String text)
    {
        return dialog -> {
            for (AbstractButton button : findAll(dialog, AbstractButton.class))
            {
                if (text.equals(button.getText()))
                {
                    button.doClick();
                    return;
                }
            }
            fail("No button " + text);
        };
    }

    public static <T extends Component> T find(Container root, Class<T> type)
    {
        List<T> found = findAll(root, type);
        assertTrue(!found.isEmpty(), "No " + type.getSimpleName());
        return found.get(0);
    }

    public static <T extends Component> List<T> findAll(Container root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents())
        {
            if (type.isInstance(child))
            {
                found.add(type.cast(child));
            }
            if (child instanceof Container)
            {
                found.addAll(findAll((Container)child, type));
            }
        }
        return found;
    }

    /**
     * Writes the text into a new file.
     */
    public static File write(File file, String text) throws IOException
    {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Opens the ruleset shown in Sites in the Workspace unless it is open there, and saves it.
     */
    public static ConstraintModel openInWorkspace(ConstraintModel ruleset) throws Exception
    {
        if (CSETHandlingPlugin.getInstance().getCurrentModel() != ruleset)
        {
            runOnEdt(() -> CSETSitesView.getInstance().selectAndScrollTo(ruleset));
            settle();
            runOnEdt(() -> CSETHandlingPlugin.getInstance().getOpenCSETToWorkWithAction().actionPerformed(null));
            settle();
        }
        runOnEdt(() -> CSETHandlingPlugin.getInstance().getSaveAction().saveModel(ruleset, null));
        settle();
        return ruleset;
    }

    /**
     * Selects the rule or ruleset in the Workspace tree alone.
     */
    public static void selectInWorkspace(ConstraintControlInterface ruleOrRuleset) throws Exception
    {
        runOnEdt(() -> {
            CSETEditingView.getInstance().getTree().clearSelection();
            CSETEditingView.getInstance().selectAndScrollTo(ruleOrRuleset);
        });
        settle();
    }

    /**
     * @return the showing components of the type in the container
     */
    public static <T extends Component> List<T> showing(Container root, Class<T> type) throws Exception
    {
        return onEdt(() -> findAll(root, type).stream().filter(Component::isShowing).collect(Collectors.toList()));
    }

    /**
     * @return the toolbar of the perspective
     */
    public static Container perspectiveToolBar()
    {
        return (Container)((BorderLayout)CSMPerspective.getInstance().getPanel().getLayout())
            .getLayoutComponent(BorderLayout.NORTH);
    }

    /**
     * @return the button with the tool tip in the container
     */
    public static AbstractButton button(Container root, String toolTip)
    {
        return findAll(root, AbstractButton.class).stream().filter(button -> toolTip.equals(button.getToolTipText()))
            .findFirst().orElseThrow();
    }
}

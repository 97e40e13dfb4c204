/*
 * Builds a folder of rulesets whose texts are in English and in still-untranslated Finnish, then
 * runs Export strings to get .properties files. It edits the Finnish files as a translator would,
 * runs Import strings, and opens the written .cset files to check both languages. Both steps are
 * driven through the perspective toolbar and their modal dialogs, whose folder choosers are
 * answered from a helper thread. A second import then checks that a corrected file overwrites the
 * earlier output.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.renlerex.csm.testlib.DoorWidthLogic;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.util.LocalizedString;
import com.renlerex.saf.plugins.checkingplugin.rule.RuleSerializedState;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 11: Export strings writes .properties files per language for a folder of rulesets, and
 * Import strings reads the edited ones back into translated .cset files.
 */
class TranslateTest
{
    private static final String WALL = WallThicknessRule.class.getName();

    private static final String DOOR = DoorWidthLogic.class.getName();

    @BeforeAll
    static void start() throws Exception
    {
        // Set before TestApp.start, which starts the application only once per JVM, so the
        // property is already in place when the application starts.
        System.setProperty("localize", "true");
        TestApp.start(userData -> {
        });
    }

    @Test
    void exportedFinnishStringsImportIntoFinnishRulesetsKeepingTheEnglish() throws Exception
    {
        File base = new File(TestApp.userData(), "translate");
        File rules = new File(base, "rules");
        rules.mkdirs();
        ConstraintModel walls = ruleset("Walls", "Checks of walls");
        // The explanation holds a real line break, which the export has to escape.
        walls.add(rule(new WallThicknessRule(), "Walls must be thick enough.\nMeasure each wall."));
        ConstraintModel openings = ruleset("Openings", "Checks of openings");
        walls.add(openings);
        // The door rule is added through RuleSerializedState, while the wall rule is added
        // directly.
        openings.add(rule(new RuleSerializedState(new DoorWidthLogic()),
            "Doors must be wide enough.\nMeasure each door."));
        Model.saveModel(walls, new File(rules, "walls.cset"));
        Model.saveModel(ruleset("Roofs", "Checks of roofs"), new File(rules, "roofs.cset"));
        File sub = new File(rules, "Sub");
        sub.mkdir();
        Model.saveModel(ruleset("Eaves", "Checks of eaves"), new File(sub, "eaves.cset"));

        File strings = new File(base, "strings");
        strings.mkdir();
        // Language indices 0 and 1 give the plain files and the _fi files; the choosers get the
        // source folder first and then the output folder.
        runDialog("Export strings...", new int[] {0, 1}, rules, strings);

        // Files are named by the rulesets' descriptive names, not their file names. Openings,
        // nested in Walls, gets no file of its own, each folder gets a Folder file, and Sub is
        // mirrored.
        assertEquals(List.of("Folder.properties", "Folder_fi.properties", "Roofs.properties", "Roofs_fi.properties",
            "Sub", "Walls.properties", "Walls_fi.properties"), list(strings));
        assertEquals(List.of("Eaves.properties", "Eaves_fi.properties", "Folder.properties", "Folder_fi.properties"),
            list(new File(strings, "Sub")));
        // The recorded folder name is that of the output folder, strings, not the source folder
        // rules.
        assertEquals("folderName = strings\n", read(strings, "Folder_fi.properties"));
        // The key prefix is the ruleset file's position in the folder listing; ids follow.
        String p = Integer.toString(Arrays.asList(rules.listFiles()).indexOf(new File(rules, "walls.cset")));
        // File.listFiles gives no fixed order, so p is computed; with the listing roofs.cset, Sub,
        // walls.cset it is 2. Children are numbered from 1 in the order they were added, nested
        // ids join with dots, rule keys add the class name, and the line break is written escaped.
        String exported = p + ".name = Walls\n" + p + ".description = Checks of walls\n"
            + p + ".1." + WALL + ".name = Wall thickness\n"
            + p + ".1." + WALL + ".explanation = Walls must be thick enough.\\nMeasure each wall.\n"
            + p + ".2.name = Openings\n" + p + ".2.description = Checks of openings\n"
            + p + ".2.1." + DOOR + ".name = Door width\n"
            + p + ".2.1." + DOOR + ".explanation = Doors must be wide enough.\\nMeasure each door.\n";
        assertEquals(exported, read(strings, "Walls.properties"));
        // The Finnish file matches the plain one because draft gave both languages the same text.
        assertEquals(exported, read(strings, "Walls_fi.properties"));

        // The translator edits the Finnish texts, keeping the escaped line breaks.
        String[][] finnish = {{"Walls must be thick enough.", "Seinien on oltava paksuja."},
            {"Measure each wall.", "Mittaa jokainen seinä."},
            {"Doors must be wide enough.", "Ovien on oltava leveitä."},
            {"Measure each door.", "Mittaa jokainen ovi."}, {"Wall thickness", "Seinän paksuus"},
            {"Door width", "Oven leveys"}, {"Checks of walls", "Seinien tarkastukset"},
            {"Checks of openings", "Aukkojen tarkastukset"}, {"Openings", "Aukot"}, {"Walls", "Seinät"},
            {"Checks of roofs", "Kattojen tarkastukset"}, {"Roofs", "Katot"},
            {"Checks of eaves", "Räystäiden tarkastukset"}, {"Eaves", "Räystäät"}};
        // Replacement order matters: the full sentences are replaced before the bare Walls.
        // Otherwise Walls must be thick enough. would become Seinät must be thick enough. and the
        // sentence pair would no longer match.
        for (String name : List.of("Walls_fi.properties", "Roofs_fi.properties", "Sub/Eaves_fi.properties"))
        {
            String text = read(strings, name);
            for (String[] pair : finnish)
            {
                text = text.replace(pair[0], pair[1]);
            }
            TestApp.write(new File(strings, name), text);
        }

        File target = new File(base, "translated");
        target.mkdir();
        // Only index 1, Finnish, is imported; the choosers get the original rulesets, the edited
        // strings and the output folder, in that order.
        runDialog("Import strings...", new int[] {1}, rules, strings, target);

        // The folder names read from the Folder_fi.properties files give the folders of the output.
        assertEquals(List.of("fi"), list(target));
        // The output path is target/fi/strings, built from the language code and the recorded
        // folder name.
        assertEquals(List.of("strings"), list(new File(target, "fi")));
        File translated = new File(target, "fi/strings");
        assertEquals(List.of("Katot.cset", "Seinät.cset", "Sub"), list(translated));
        assertEquals(List.of("Räystäät.cset"), list(new File(translated, "Sub")));

        ConstraintModel seinat = Model.openModel(new File(translated, "Seinät.cset"), false);
        // The English text stays as it was built, while the Finnish one comes from the edited
        // file.
        assertTexts(seinat.getLocalizedDescriptiveName(), "Walls", "Seinät");
        assertTexts(seinat.getLocalizedDescription(), "Checks of walls", "Seinien tarkastukset");
        // The wall rule is the first Constraint the ruleset returns, and Openings is its first
        // nested ConstraintModel.
        Constraint wall = seinat.getEntities(Constraint.class, null, false).nextElement();
        assertTexts(wall.getLocalizedName(), "Wall thickness", "Seinän paksuus");
        // The escaped line break of the properties file reads back as a line break.
        assertTexts(wall.getLocalizedExplanation(), "Walls must be thick enough.\nMeasure each wall.",
            "Seinien on oltava paksuja.\nMittaa jokainen seinä.");
        ConstraintModel aukot = seinat.getEntities(ConstraintModel.class, null, false).nextElement();
        assertTexts(aukot.getLocalizedDescriptiveName(), "Openings", "Aukot");
        assertTexts(aukot.getLocalizedDescription(), "Checks of openings", "Aukkojen tarkastukset");
        Constraint door = aukot.getEntities(Constraint.class, null, false).nextElement();
        assertTexts(door.getLocalizedName(), "Door width", "Oven leveys");
        assertTexts(door.getLocalizedExplanation(), "Doors must be wide enough.\nMeasure each door.",
            "Ovien on oltava leveitä.\nMittaa jokainen ovi.");
        ConstraintModel katot = Model.openModel(new File(translated, "Katot.cset"), false);
        assertTexts(katot.getLocalizedDescription(), "Checks of roofs", "Kattojen tarkastukset");
        ConstraintModel raystaat = Model.openModel(new File(translated, "Sub/Räystäät.cset"), false);
        assertTexts(raystaat.getLocalizedDescriptiveName(), "Eaves", "Räystäät");
        assertTexts(raystaat.getLocalizedDescription(), "Checks of eaves", "Räystäiden tarkastukset");

        // A second import into the same target, after a correction, writes over the first one.
        TestApp.write(new File(strings, "Roofs_fi.properties"),
            read(strings, "Roofs_fi.properties").replace("tarkastukset", "tarkistukset"));
        // Runs with the same three folders again; the earlier Katot.cset must be replaced rather
        // than kept.
        runDialog("Import strings...", new int[] {1}, rules, strings, target);
        katot = Model.openModel(new File(translated, "Katot.cset"), false);
        assertTexts(katot.getLocalizedDescription(), "Checks of roofs", "Kattojen tarkistukset");
    }

    private static ConstraintModel ruleset(String name, String description)
    {
        ConstraintModel ruleset = new ConstraintModel();
        draft(ruleset.getLocalizedDescriptiveName(), name);
        draft(ruleset.getLocalizedDescription(), description);
        return ruleset;
    }

    private static Constraint rule(Constraint rule, String explanation)
    {
        // The rule's own name is used as its text in both languages, which gives Wall thickness
        // for the wall rule, as the exported keys show.
        draft(rule.getLocalizedName(), rule.getName());
        draft(rule.getLocalizedExplanation(), explanation);
        return rule;
    }

    /**
     * Gives the text in English and, still untranslated, in Finnish.
     */
    private static void draft(LocalizedString string, String text)
    {
        string.addValue("en", text);
        string.addValue("fi", text);
    }

    private static void assertTexts(LocalizedString string, String english, String finnish)
    {
        assertEquals(english, string.get("en"));
        assertEquals(finnish, string.get("fi"));
    }

    /**
     * Presses the perspective toolbar button of the given name and answers its dialog: picks each
     * folder with its chooser button in turn, selects the languages and presses OK.
     */
    private static void runDialog(String name, int[] languages, File... folders) throws Exception
    {
        JToolBar toolBar = (JToolBar)TestApp.perspectiveToolBar();
        // Matched by the name of its action; buttons without an action are skipped.
        JButton button = TestApp.findAll(toolBar, JButton.class).stream()
            .filter(b -> b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME))).findFirst().get();
        AtomicReference<Exception> failure = new AtomicReference<>();
        // The answer runs on a new thread because withDialog calls it on the event thread through
        // invokeAndWait. There, the nested withDialog calls could neither call invokeAndWait nor
        // wait. This way the answer returns at once and the outer withDialog waits for the dialog
        // to close.
        TestApp.withDialog(button::doClick, dialog -> new Thread(() -> {
            try
            {
                // Chooser buttons are the ones whose text ends in ..., taken in component order,
                // so folders[i] goes to the i-th of them.
                List<JButton> choosers = TestApp.findAll(dialog, JButton.class).stream()
                    .filter(b -> b.getText() != null && b.getText().endsWith("...")).collect(Collectors.toList());
                JButton ok = TestApp.findAll(dialog, JButton.class).stream().filter(b -> "OK".equals(b.getText()))
                    .findFirst().get();
                for (int i = 0; i < folders.length; i++)
                {
                    TestApp.withDialog(choosers.get(i)::doClick, TestApp.chooseFile(folders[i]));
                }
                // Checked once the folders are chosen: with no language selected, OK stays
                // disabled.
                assertFalse(ok.isEnabled(), "OK without a language");
                TestApp.runOnEdt(() -> TestApp.find(dialog, JList.class).setSelectedIndices(languages));
                TestApp.runOnEdt(ok::doClick);
            }
            catch (Exception | AssertionError e)
            {
                // An AssertionError is wrapped so it fits the Exception reference. Disposing the
                // dialog ends the outer wait, so the failure is rethrown instead of the wait
                // timing out.
                failure.set(new Exception(e));
                dialog.dispose();
            }
        }).start());
        // By this point the helper thread has either pressed OK or stored the failure and disposed
        // the dialog.
        if (failure.get() != null)
        {
            throw failure.get();
        }
    }

    private static List<String> list(File folder)
    {
        // Sorted because File.list returns names in no fixed order.
        List<String> names = Arrays.asList(folder.list());
        Collections.sort(names);
        return names;
    }

    private static String read(File folder, String name) throws Exception
    {
        return Files.readString(new File(folder, name).toPath());
    }
}

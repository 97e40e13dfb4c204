/*
 * Tests the Info view against one ruleset file that setup saves before the app starts. The file
 * holds the ruleset "Walls" with a WallThicknessRule, a RuleSerializedState wrapping
 * DoorWidthLogic, and a nested ruleset "Openings". The WallThicknessRule is tied to the wrapped
 * rule by a KeepsGate relation. Each test finds the ruleset in the Sites view through siteRuleset.
 * Most tests open it in the workspace, select one element, and read or change the components
 * showing in the Info panel. All tests share one app and one model, so a change made by one test,
 * such as the rename that gets saved, is still there in later tests.
 */
package com.renlerex.csm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETEditingView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETSitesView;
import com.renlerex.csm.testlib.DoorWidthLogic;
import com.renlerex.csm.testlib.WallThicknessRule;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.Constraint.SubRulesCheckingCondition;
import com.renlerex.sae.greenox.ConstraintControlInterface;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.greenox.KeepsGate;
import com.renlerex.sae.redox.Model;
import com.renlerex.saf.plugins.checkingplugin.rule.RuleSerializedState;

import java.awt.Component;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 8: the Info view shows a ruleset or rule read-only in Sites and lets it be edited in the
 * Workspace; with -Dlocalize=true its toolbar edits names per language (job 11).
 */
class InfoTest
{
    private static File file;

    @BeforeAll
    static void start() throws Exception
    {
        // Set before TestApp.start, because theMultiLanguageEditor tests rely on the translate
        // button that this option puts in the Info toolbar.
        System.setProperty("localize", "true");
        TestApp.start(userData -> {
            try
            {
                ConstraintModel walls = new ConstraintModel();
                walls.setDescriptiveName("Walls");
                walls.setDescription("Rules for walls.");
                walls.setAuthor("Ann Author");
                // The template is left unset so that
                // aReportTemplateChosenForARulesetWithoutOneIsStored starts from a ruleset without
                // one.
                walls.setReportTemplate(null);
                Constraint gate = new WallThicknessRule();
                walls.add(gate);
                gate.getIndex().setIntValue(1);
                Constraint door = new RuleSerializedState(new DoorWidthLogic());
                walls.add(door);
                door.getIndex().setIntValue(1);
                // showingARuleLeavesItsScoreRatioAsItIs checks that this exact value survives
                // being shown.
                door.setScoreRatio(0.29);
                // This relation makes the first rule the gate-keeper; only that rule shows the
                // four sub-rule radio buttons, while the related rule shows none.
                gate.relate(KeepsGate.class, door);
                ConstraintModel openings = new ConstraintModel();
                openings.setDescriptiveName("Openings");
                walls.add(openings);
                file = new File(userData, "Rulesets/Walls.cset");
                file.getParentFile().mkdirs();
                Model.saveModel(walls, file);
            }
            catch (Exception e)
            {
                // Any failure while building or saving the ruleset is rethrown unchecked and fails
                // the whole class setup.
                throw new IllegalStateException(e);
            }
        });
    }

    private static ConstraintModel siteRuleset()
    {
        // Matches by file, not by name, so the lookup still works after the rename test saves the
        // ruleset as "Outer walls". If no site holds the file, get() throws
        // NoSuchElementException.
        return CSETSitesView.getInstance().getSites().stream().flatMap(site -> site.getConstraintSets().stream())
            .filter(ruleset -> ruleset.getFile().equals(file)).findFirst().get();
    }

    @Test
    void rulesetIsReadOnlyInSitesAndAnEditInTheWorkspaceChangesTheModel() throws Exception
    {
        ConstraintModel walls = siteRuleset();
        TestApp.runOnEdt(() -> {
            // Clearing first makes the following selection a real change even when walls is
            // already selected, so the Info view is refreshed.
            CSETSitesView.getInstance().getTree().clearSelection();
            CSETSitesView.getInstance().selectAndScrollTo(walls);
        });
        TestApp.settle();
        List<JTextField> fields = showing(JTextField.class);
        // The fields come in this order: name, author, "0", the ruleset's date and its path. The
        // date is today's date in dd.MM.yyyy form, because setup created the ruleset in the same
        // run.
        assertEquals(List.of("Walls", "Ann Author", "0", new SimpleDateFormat("dd.MM.yyyy").format(new Date()),
            file.getPath()), fields.stream().map(JTextField::getText).collect(Collectors.toList()));
        assertFalse(fields.get(0).isEditable());
        assertEquals("Rules for walls.", showing(JTextArea.class).get(0).getText());

        // The workspace edits the same object that Sites returned, which is why the asserts below
        // check walls itself.
        select(workspace());
        JTextField name = showing(JTextField.class).get(0);
        assertTrue(name.isEditable());
        TestApp.runOnEdt(() -> name.setText("Outer walls"));
        TestApp.settle();
        assertEquals("Outer walls", walls.getDesciptiveName());
        assertTrue(walls.isModified());
        // The root row of the editing tree shows the new name at once.
        assertEquals("Outer walls", TestApp.onEdt(() -> String.valueOf(CSETEditingView.getInstance().getTree()
            .getValueAt(0, 0))));
        assertTrue(CSETHandlingPlugin.getInstance().getSaveAction().isEnabled());
        TestApp.runOnEdt(() -> CSETHandlingPlugin.getInstance().getSaveAction().saveModel(walls, null));
        // The file is reopened from disk, so the check covers what was saved and not the object in
        // memory.
        assertEquals("Outer walls", Model.<ConstraintModel> openModel(file, false).getDesciptiveName());
    }

    @Test
    void aGateKeeperRuleShowsItsSubRuleConditionAndChoosingAnotherChangesTheRule() throws Exception
    {
        ConstraintModel walls = workspace();
        Constraint gate = (Constraint)walls.getEntities(WallThicknessRule.class, null, false).nextElement();
        select(gate);
        List<JRadioButton> buttons = showing(JRadioButton.class);
        // The four buttons stand for the sub-rule conditions; the second one is selected on a new
        // rule, and the third one maps to OnlyFailedComponents.
        assertEquals(4, buttons.size());
        assertTrue(buttons.get(1).isSelected());
        TestApp.runOnEdt(() -> buttons.get(2).doClick());
        TestApp.settle();
        assertEquals(SubRulesCheckingCondition.OnlyFailedComponents, gate.getSubRulesCheckingCondition());
        assertTrue(walls.isModified());

        select((Constraint)gate.getRelated(KeepsGate.class).first());
        assertEquals(List.of(), showing(JRadioButton.class));
    }

    @Test
    void aReportTemplateChosenForARulesetWithoutOneIsStored() throws Exception
    {
        ConstraintModel walls = workspace();
        select(walls);
        JComboBox<?> template = showing(JComboBox.class).get(0);
        // Sets the choice as text, so the combo box must offer an item equal to "no outline".
        TestApp.runOnEdt(() -> template.setSelectedItem("no outline"));
        TestApp.settle();
        assertEquals("no outline", walls.getReportTemplate());
        assertTrue(walls.isModified());
    }

    @Test
    void showingARuleLeavesItsScoreRatioAsItIs() throws Exception
    {
        Constraint door = (Constraint)workspace().getEntities(RuleSerializedState.class, null, false).nextElement();
        select(door);
        assertEquals(0.29, door.getScoreRatio());
    }

    @Test
    void theLockBoxLocksTheRootRuleset() throws Exception
    {
        ConstraintModel walls = workspace();
        select(walls);
        JCheckBox lock = showing(JCheckBox.class).get(0);
        TestApp.runOnEdt(() -> lock.doClick());
        TestApp.settle();
        assertTrue(walls.isLocked());
    }

    @Test
    void theMultiLanguageEditorChangesARuleNameInASecondLanguage() throws Exception
    {
        ConstraintModel walls = workspace();
        Constraint gate = (Constraint)walls.getEntities(WallThicknessRule.class, null, false).nextElement();
        select(gate);
        JToolBar toolBar = CSETInfoView.getInstance().getToolBar();
        // The first button in the toolbar opens the multi-language dialog; withDialog runs the
        // click and handles the dialog it opens.
        AbstractButton translate = TestApp.find(toolBar, AbstractButton.class);
        TestApp.withDialog(translate::doClick, dialog -> {
            // The second name field belongs to the "fi" language, as the assert below shows. The
            // plain name is expected to stay unchanged.
            TestApp.findAll(dialog, JTextField.class).get(1).setText("Seinän paksuus");
            TestApp.press("OK").accept(dialog);
        });
        assertEquals("Seinän paksuus", gate.getLocalizedName().get("fi"));
        assertEquals("Wall thickness", gate.getName());
        assertTrue(walls.isModified());
    }

    @Test
    void theMultiLanguageEditorCountsAFirstDescriptionAsAChange() throws Exception
    {
        ConstraintModel walls = workspace();
        ConstraintModel openings = (ConstraintModel)walls.getEntities(ConstraintModel.class, null, false).nextElement();
        select(openings);
        workspace();
        // The same text in every language, as for a name that is not translated.
        AbstractButton translate = TestApp.find(CSETInfoView.getInstance().getToolBar(), AbstractButton.class);
        TestApp.withDialog(translate::doClick, dialog -> {
            // Every language gets the same text; the "de" entry is checked as one sample.
            TestApp.findAll(dialog, JTextArea.class).forEach(description -> description.setText("ISO 9836"));
            TestApp.press("OK").accept(dialog);
        });
        assertEquals("ISO 9836", openings.getLocalizedDescription().get("de"));
        assertTrue(walls.isModified());
    }

    private static ConstraintModel workspace() throws Exception
    {
        return TestApp.openInWorkspace(siteRuleset());
    }

    private static void select(ConstraintControlInterface ruleOrRuleset) throws Exception
    {
        TestApp.selectInWorkspace(ruleOrRuleset);
    }

    /**
     * Only components currently shown in the Info panel are returned, so fields of cards not on
     * screen are left out.
     */
    private static <T extends Component> List<T> showing(Class<T> type) throws Exception
    {
        return TestApp.showing(CSETInfoView.getInstance().getViewPanel(), type);
    }
}

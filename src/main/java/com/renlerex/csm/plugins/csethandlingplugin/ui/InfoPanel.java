/*
 * Shows and edits the properties of a constraint, a constraint model, a library or an SRE inside a
 * view panel that switches between three cards. showEntityInfo records the entity, fills the
 * widgets through setValues and sets which rows are visible. Listeners on the text fields,
 * checkboxes, combo box and slider call setModified(true) when a widget differs from the entity.
 * setModified then copies every widget value back into the entity through
 * commitValuesToCurrentObject, which fires a CURRENT_CSET_CHANGED event through the plugin. A
 * shared valuesSetting flag on the document listener keeps text filled in by code from being taken
 * as an edit.
 */
package com.renlerex.csm.plugins.csethandlingplugin.ui;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginEventEnumeration;
import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPluginStateChangedEvent;
import com.renlerex.csm.plugins.csethandlingplugin.views.CSETInfoView;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.ui.SREInfoPanel;
import com.renlerex.csm.plugins.loadlibplugin.Library;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.sae.greenox.ConstraintModel;
import com.renlerex.sae.redox.Model;
import com.renlerex.sae.res.SaeRes;
import com.renlerex.saf.core.ViewPanel;
import com.renlerex.saf.core.ui.HtmlEditorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel holds three cards, keyed by the constants below and added at the end of jbInit;
 * showCard picks which one is visible.
 */
public class InfoPanel extends ViewPanel {
	/**
	 * Writes any pending widget values into the entity first, so the caller gets the entity with
	 * the latest edits applied.
	 */
	public Object getCurrentEntity() {
		if (modified) {
			commitValuesToCurrentObject();
		}

		return currentEntity;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * The entity the widgets show and the target of every commit. It may be null, a Constraint, a
	 * ConstraintModel or a Library; any other type is stored but no widgets are filled and commits
	 * ignore it.
	 */
	Object currentEntity = null;

	private final CSETHandlingPlugin plugin;

	private final JLabel filePathLab = new JLabel();
	private final JLabel reportTemplateLabel = new JLabel();

	private final JTextField name = new JTextField();
	private final JTextField date = new JTextField();
	private final JTextField author = new JTextField();
	private final HtmlEditorPanel descriptionPanel = new HtmlEditorPanel(false);

	private final JCheckBox showDescriptionCheckBox = new JCheckBox();
	private final JSlider scoreRatioSlider = new JSlider();

	/**
	 * Items are the stored template keys, and the renderer in jbInit only shows localized text for
	 * them, so the selected item committed to the model is always the key.
	 */
	private final JComboBox reportTemplateComboBox = new JComboBox(new String[] { "default", "no outline"
			});

	private final JTextField version = new JTextField();
	private final JTextField filePath = new JTextField();

	private final JTextField libBuildNrField = new JTextField();
	private final JTextField libNameField = new JTextField();

	/**
	 * Receives this panel so it can report changes back; it is shown only for gatekeeper
	 * constraints.
	 */
	private final SubRuleCheckingConditionPanel subRuleCheckingConditionPanel = new SubRuleCheckingConditionPanel(
			this);

	private final SREInfoPanel sreInfoPanel = new SREInfoPanel();

	private final JTextField libVendorField = new JTextField();
	private final ResourceBundle res;

	/**
	 * Taken from the author field before any call to setEditable changes it, so that editable
	 * fields can get their normal background back.
	 */
	private Color originalLabelBGColor = null;

	/**
	 * Created in jbInit and read by showEntityInfo and the slider listener; it stays null until
	 * jbInit has run.
	 */
	private InfoPanelDocumentListener documentListener;

	/**
	 * Marks the panel modified on any text change in the name, description or author documents,
	 * unless the text is being filled in by code.
	 */
	private class InfoPanelDocumentListener implements DocumentListener {

		/**
		 * True only while showEntityInfo fills the widgets, so setText calls made there do not
		 * trigger a commit.
		 */
		boolean valuesSetting = false;

		public void changedUpdate(DocumentEvent event) {
			if (!valuesSetting) {
				setModified(true);
			}
		}

		public void insertUpdate(DocumentEvent event) {
			if (!valuesSetting) {
				setModified(true);
			}

		}

		public void removeUpdate(DocumentEvent event) {
			if (!valuesSetting) {
				setModified(true);

			}
		}

	}

	private static final Logger LOG = LoggerFactory.getLogger(InfoPanel.class);
	private static final String LIBRARY_PANEL = "LIBRARY_PANEL";
	private static final String CONSTRAINT_AND_CSET_PANEL = "CONSTRAINT_AND_CSET_PANEL";
	private static final String SRE_PANEL = "SRE_PANEL";

	/**
	 * Builds the widgets and then starts read-only. If jbInit throws, the exception is only
	 * logged, and the panel may be left partly built.
	 */
	public InfoPanel(CSETHandlingPlugin plugin, CSETInfoView csetInfoView) {
		super(csetInfoView);

		this.plugin = plugin;
		res = plugin.getResources();
		descriptionPanel.setPromptText(SaeRes.getString("Default.Description"));
		try {
			jbInit();
			setEditable(false);
		} catch (Exception e) {
			LOG.error("Exception: " + e);
		}
	}

	private JLabel dateLab;
	private JLabel versionLab;
	private JLabel authorLab;
	private JLabel lockLbl;
	private JCheckBox lockChk;

	/**
	 * Lays out the constraint and model card as a two-column grid and then adds it, the library
	 * card and the SRE card to the view.
	 */
	private void jbInit() throws Exception {

		setEnabled(true);
		// Maps the two stored keys to localized text for display only. Any other value, or null,
		// is passed through unchanged.
		reportTemplateComboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if (value != null) {
					if (value.equals("default")) {
						value = res.getString("GeneralResource.REPORT_TEMPLATE_DEFAULT");
					} else if (value.equals("no outline")) {
						value = res.getString("GeneralResource.REPORT_TEMPLATE_NO_OUTLINES");
					}
				}

				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			}
		});
		// Column 0 holds the labels and column 1 the fields. Row n on the left must match row n on
		// the right, so any new row needs to be added to both sides in the same order.
		JPanel constraintAndCSETPanel = new JPanel(new GridBagLayout());

		dateLab = new JLabel(res.getString("GeneralResource.DATE"));
			JLabel nameLab = new JLabel(res.getString("GeneralResource.NAME"));
			JLabel descriptionLab = new JLabel(res.getString("GeneralResource.DESCRIPTION"));
		versionLab = new JLabel(res.getString("GeneralResource.VERSION"));
		authorLab = new JLabel(res.getString("GeneralResource.AUTHOR"));
		filePathLab.setText(res.getString("GeneralResource.FILE"));
		reportTemplateLabel.setText(res.getString("GeneralResource.REPORT_TEMPLATE"));
		JLabel scoreRatioSliderLabel = new JLabel("Score Ratio %");

		showDescriptionCheckBox.setText(res.getString("GeneralResource.SHOW_DESCRIPTION"));

		// The author field is still at its default colour here because setEditable has not yet
		// been called.
		originalLabelBGColor = author.getBackground();
		version.setEditable(false);
		date.setEditable(false);
		filePath.setEditable(false);

		descriptionPanel.setMinimumSize(new Dimension(100, 100));
		descriptionPanel.add(showDescriptionCheckBox, BorderLayout.SOUTH);

		scoreRatioSlider.setMinorTickSpacing(5);
		scoreRatioSlider.setMajorTickSpacing(25);
		scoreRatioSlider.setPaintTicks(true);
		scoreRatioSlider.setPaintLabels(true);
		scoreRatioSlider.setSnapToTicks(true);
		scoreRatioSlider.setEnabled(false);
		// The slider starts disabled and is enabled only by setEditable(true), so user moves count
		// only while the panel is editable.
		scoreRatioSlider.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {

				if (scoreRatioSlider.isEnabled() && !scoreRatioSlider.getValueIsAdjusting()
						&& currentEntity instanceof Constraint && !documentListener.valuesSetting) {
					Constraint constraint = (Constraint) currentEntity;
					// The slider holds whole percent and the entity holds a fraction. For example,
					// slider 25 gives 0.01 * 25 = 0.25. Only a differing value counts as a change,
					// and only when the user moves the slider, not while an entity is shown.
					if (constraint.getScoreRatio() != 0.01 * scoreRatioSlider.getValue()) {
						setModified(true);
					}
				}

			}
		});

		// Uses the raw selected key rather than the rendered text, so the comparison is against
		// the model's stored key.
		reportTemplateComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				if (reportTemplateComboBox.isEnabled() && currentEntity instanceof ConstraintModel) {
					ConstraintModel constraintModel = (ConstraintModel) currentEntity;
					Object value = constraintModel.getReportTemplate();
					Object newValue = reportTemplateComboBox.getSelectedItem();

					// Identical references, including both null, count as unchanged. Otherwise
					// a null stored template counts as changed and equals decides for the rest.
					if (value == newValue == false) {
						if (value == null || value.equals(newValue) == false) {
							setModified(true);
						}
					}
				}

			}
		});

		showDescriptionCheckBox.setFocusable(false);
		// Unlike the document listener, this does not check valuesSetting. It stays quiet during
		// filling only because setValues writes the model's own flag.
		showDescriptionCheckBox.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				if (showDescriptionCheckBox.isEnabled() && currentEntity instanceof ConstraintModel) {
					ConstraintModel constraintModel = (ConstraintModel) currentEntity;
					boolean state = showDescriptionCheckBox.isSelected();

					if (constraintModel.getShowDescription() != state) {
						setModified(true);
					}
				}
			}
		});

		lockChk = new JCheckBox();
		lockChk.setEnabled(false);

		lockChk.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Compares against the model's own lock flag. For a constraint the box is hidden
				// and filled from the root model's lock, so the check only fires for models.
				if (lockChk.isEnabled() && currentEntity instanceof ConstraintModel) {
					ConstraintModel constraintModel = (ConstraintModel) currentEntity;
					if (constraintModel.isLocked() != lockChk.isSelected()) {
						setModified(true);
					}
				}
			}
		});

		lockLbl = new JLabel(res.getString("InfoPanel.LOCK"));
		lockLbl.setToolTipText(res.getString("InfoPanel.LOCK.TOOLTIP"));

		// Left side
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);

		// Rows from top to bottom are lock, name, description, sub-rule options, author, version,
		// date, file, report template and, optionally, score ratio.
		constraintAndCSETPanel.add(lockLbl, c);
		++c.gridy;

		constraintAndCSETPanel.add(nameLab, c);
		++c.gridy;
		constraintAndCSETPanel.add(descriptionLab, c);
		++c.gridy;
		subRuleOptionsLabel = new JLabel(CSETHandlingPlugin.getInstance().getString(
				"InfoPanel.SubRuleOptions"));
		constraintAndCSETPanel.add(subRuleOptionsLabel, c);
		++c.gridy;
		constraintAndCSETPanel.add(authorLab, c);
		++c.gridy;

		constraintAndCSETPanel.add(versionLab, c);
		++c.gridy;
		constraintAndCSETPanel.add(dateLab, c);
		++c.gridy;

		constraintAndCSETPanel.add(filePathLab, c);
		++c.gridy;

		constraintAndCSETPanel.add(reportTemplateLabel, c);
		++c.gridy;

		// The score ratio row, both label and slider, is added only when the system property
		// BIMmark is exactly "true". In all other cases the slider exists but is not laid out.
		String bimmark = System.getProperty("BIMmark");
		if ((bimmark != null) && bimmark.equals("true")) {
			constraintAndCSETPanel.add(scoreRatioSliderLabel, c);
		}

		// Right Side
		c = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0);
		constraintAndCSETPanel.add(lockChk, c);
		++c.gridy;

		c.weightx = 0.75;

		constraintAndCSETPanel.add(name, c);
		++c.gridy;
		// Only the description row gets vertical weight, so it takes all extra height while the
		// other rows keep their preferred size.
		c.weighty = 1.0;
		constraintAndCSETPanel.add(new JScrollPane(descriptionPanel), c);

		++c.gridy;
		c.weighty = 0.0;
		constraintAndCSETPanel.add(subRuleCheckingConditionPanel, c);
		++c.gridy;
		constraintAndCSETPanel.add(author, c);
		++c.gridy;

		constraintAndCSETPanel.add(version, c);
		++c.gridy;
		constraintAndCSETPanel.add(date, c);
		++c.gridy;
		constraintAndCSETPanel.add(filePath, c);
		++c.gridy;
		c.weightx = 0.75;

		constraintAndCSETPanel.add(reportTemplateComboBox, c);
		++c.gridy;

		if ((bimmark != null) && bimmark.equals("true")) {
			constraintAndCSETPanel.add(scoreRatioSlider, c);
		}

		// Only name, description and author are watched. Version, date and file path are read-only
		// and are never committed.
		documentListener = new InfoPanelDocumentListener();
		addDocumentListener(documentListener);

		JScrollPane scrollPane1 = new JScrollPane();
		scrollPane1.setBorder(null);

		scrollPane1.setViewportView(constraintAndCSETPanel);

		// The constraint card is wrapped in a borderless scroll pane so that tall descriptions
		// scroll inside the view.
		addCard(scrollPane1, CONSTRAINT_AND_CSET_PANEL);
		addCard(createLibraryInfoPanel(), LIBRARY_PANEL);
		addCard(sreInfoPanel, SRE_PANEL);
	}

	/**
	 * Set to true by any detected edit and reset by showEntityInfo. Because setModified(true)
	 * commits at once, a true value means edits have been made to the current entity.
	 */
	private boolean modified = false;
	private JLabel subRuleOptionsLabel;

	private JPanel createLibraryInfoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		Insets insets = new Insets(5, 5, 5, 5);
		JLabel buildNrLabel = new JLabel(res.getString("GeneralResource.LIBRARY_BUILD_NR"));
		JLabel titleLabel = new JLabel(res.getString("GeneralResource.NAME"));
		JLabel vendorLabel = new JLabel(res.getString("GeneralResource.AUTHOR"));

		panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		panel.add(vendorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		// This row's vertical weight of 1.0 pushes the three rows to the top of the card.
		panel.add(buildNrLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insets, 0, 0));
		libBuildNrField.setEditable(false);
		libNameField.setEditable(false);
		libVendorField.setEditable(false);

		panel.add(libNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		panel.add(libVendorField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		panel.add(libBuildNrField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));

		return panel;
	}

	/**
	 * A null SRE first clears the SRE panel, and is then still passed to setSreInInfoView before
	 * the SRE card is shown.
	 */
	public void showSreInfo(SRE selectedSre) {
		if (selectedSre == null) {

			sreInfoPanel.clear();
		}
		sreInfoPanel.setSreInInfoView(selectedSre);
		showCard(SRE_PANEL);

	}

	/**
	 * Shows the given entity in info view. If the entity is null, the info view will be empty.
	 * 
	 * @param object the entity to show
	 */
	public void showEntityInfo(Object object) {

		// Commits the old entity before it is replaced, but skips this when the same entity is
		// shown again, so re-showing does not write the widgets back over it.
		if (modified && currentEntity != null) { // Commit new value
			if (object != currentEntity) {
				commitValuesToCurrentObject();
			}
		}

		// Clears the flag before the switch so that no filling step below triggers a commit into
		// the new entity.
		setModified(false);
		// Stops the text setters and the slider in setValues from counting as user edits. The
		// checkbox and combo listeners ignore this flag. They stay quiet only because currentEntity
		// is switched first and setValues writes back the entity's own values.
		documentListener.valuesSetting = true;

		// Show current object.

		currentEntity = object;

		// Keeps the score ratio slider enabled only if it was enabled and the object is of type constraint

		scoreRatioSlider.setEnabled(scoreRatioSlider.isEnabled() && currentEntity instanceof Constraint);

		// Null blanks the constraint and model fields with a ratio of 0 and the default sub-rule
		// condition, but leaves whichever card is already shown.
		if (object == null) {

			setValues(false, "", "", false, "", "", "", "", "", 0,
					Constraint.SubRulesCheckingCondition.AllComponentsIfFailed);
		} else if (object instanceof Constraint) {
			showEntityInfo((Constraint) object);

		} else if (object instanceof ConstraintModel) {
			showEntityInfo((ConstraintModel) object);
		} else if (object instanceof Library) {
			showEntityInfo((Library) object);
		}
		// Reset only after every setter has run, so later typing counts as an edit again.
		documentListener.valuesSetting = false;
	}

	/**
	 * Setting true commits straight away, so each keystroke or widget change is written into the
	 * entity and fires a change event. Setting false only clears the flag.
	 */
	void setModified(boolean modified) {
		this.modified = modified;
		if (modified) {
			commitValuesToCurrentObject();
		}
	}

	/**
	 * Fills the shared card for a single constraint. The lock row is hidden, and the file row is
	 * relabelled and reused for the support tag.
	 */
	private void showEntityInfo(Constraint con) {
		String supportTag = con.getSupportTag();
		// Scales the stored fraction to whole percent with truncation, for example 0.25 gives 25
		// and 0.333 gives 33.
		int ratio = (int) (100 * con.getScoreRatio());

		lockChk.setEnabled(true);
		lockChk.setVisible(false);
		lockLbl.setVisible(false);

		// A constraint without a model is shown as locked. Otherwise the lock state comes from the
		// root model of its parent, not from the parent itself.
		ConstraintModel parent = (ConstraintModel)con.getModel();
		setValues(parent == null ? true : ((ConstraintModel)parent.getRootModel()).isLocked(),
				con.getName(), con.getExplanation(), false, con.getAuthor(), con.getVersion(), con.getReleaseDate(),
				supportTag, "", ratio, con.getSubRulesCheckingCondition());

		filePathLab.setText(res.getString("GeneralResource.SUPPORTTAG"));
		reportTemplateComboBox.setVisible(false);
		reportTemplateLabel.setVisible(false);

		// The sub-rule checking condition row appears only for gatekeeper constraints.
		subRuleCheckingConditionPanel.setVisible(con.isGateKeeper());
		subRuleOptionsLabel.setVisible(con.isGateKeeper());
		showDescriptionCheckBox.setVisible(false);
		author.setVisible(true);
		authorLab.setVisible(true);
		version.setVisible(true);
		versionLab.setVisible(true);
		filePath.setVisible(true);
		filePathLab.setVisible(true);
		dateLab.setVisible(true);
		date.setVisible(true);

		author.setEditable(false);

		showCard(CONSTRAINT_AND_CSET_PANEL);
	}

	/**
	 * Fills the shared card for a constraint model. The metadata rows appear only for a model that
	 * is not nested in another model.
	 */
	private void showEntityInfo(ConstraintModel cset) {
		String name_arg = cset.getDesciptiveName();
		String explanation_arg = cset.getDescription();
		boolean showDescription = cset.getShowDescription();
		String author_arg = cset.getAuthor();
		String version_arg = Integer.toString(cset.getVersion().getVersionNumber());

		// Formats the version date as a two-digit day, two-digit month and four-digit year
		// separated by dots; a new formatter is built on each call.
		SimpleDateFormat versionFormatter = new SimpleDateFormat("dd.MM.yyyy");
		String versionDateString = versionFormatter.format(cset.getVersion().getDate());
		File pathFile = cset.getFile();
		String pathName = "";

		boolean hasNoModel = cset.getModel() == null;
        int id = cset.getId();
        // The lock row is visible only for a model with id 0.
        this.lockChk.setVisible(id == 0);
        this.lockLbl.setVisible(id == 0);
        boolean locked = cset.isLocked();
        this.lockChk.setSelected(locked);
        this.subRuleCheckingConditionPanel.setVisible(false);
        this.subRuleOptionsLabel.setVisible(false);
        this.author.setVisible(hasNoModel);
        this.authorLab.setVisible(hasNoModel);
        this.version.setVisible(hasNoModel);
        this.versionLab.setVisible(hasNoModel);
        this.filePath.setVisible(hasNoModel);
        this.filePathLab.setVisible(hasNoModel);
        this.dateLab.setVisible(hasNoModel);
        this.date.setVisible(hasNoModel);
        this.reportTemplateComboBox.setVisible(hasNoModel);
        this.reportTemplateLabel.setVisible(hasNoModel);
        this.showDescriptionCheckBox.setVisible(hasNoModel);
		// The path is shown only for a top-level model that has a file; otherwise the field is
		// blank.
		if (hasNoModel && pathFile != null) {
			pathName = pathFile.toString();
		}
		String reportTemplate = cset.getReportTemplate();

		// The score ratio and sub-rule condition do not apply to models, so fixed defaults fill
		// those widgets.
		setValues(locked, name_arg, explanation_arg, showDescription, author_arg, version_arg, versionDateString,
				pathName, reportTemplate, 0, Constraint.SubRulesCheckingCondition.AllComponentsIfFailed);
		filePathLab.setText(res.getString("GeneralResource.FILE"));
		showCard(CONSTRAINT_AND_CSET_PANEL);
	}

	/**
	 * Fills only the library card and does not call setValues, so the fields of the constraint
	 * card keep their earlier values while hidden.
	 */
	private void showEntityInfo(Library library) {
		libBuildNrField.setText(library.getBuildNumber());
		libNameField.setText(library.getTitle());
		libVendorField.setText(library.getVendor());

		showCard(LIBRARY_PANEL);
	}

	/**
	 * Writes all shared widgets at once. It must run while valuesSetting is true, or the text
	 * setters would commit these values straight back into the entity.
	 */
	private void setValues(boolean lock, String name_arg, String explanation_arg, boolean showDescription,
			String author_arg, String version_arg, String relDate_arg, String pathName, String reportTemplate,
			int ratio, Constraint.SubRulesCheckingCondition condition) {
		this.lockChk.setSelected(lock);
		this.name.setText(name_arg);
		this.descriptionPanel.setText(explanation_arg);
		this.showDescriptionCheckBox.setSelected(showDescription);
		this.author.setText(author_arg);
		this.version.setText(version_arg);
		this.date.setText(relDate_arg);
		this.filePath.setText(pathName);
		// With the slider enabled and valuesSetting already reset, this would count as a user move
		// if the new ratio differed from the constraint's value.
		this.scoreRatioSlider.setValue(ratio);
		// Selecting a key not in the list, or null, does not add a new item to the combo box.
		reportTemplateComboBox.setSelectedItem(reportTemplate);

		subRuleCheckingConditionPanel.setValues(condition);
	}

	/**
	 * Toggles every widget the user can change. The slider is also enabled here, but
	 * showEntityInfo disables it again for any entity that is not a Constraint.
	 */
	public void setEditable(boolean editable) {
		// set fields editable or not

		this.lockChk.setEnabled(editable);
		this.name.setEditable(editable);
		this.descriptionPanel.setEditable(editable);
		this.subRuleCheckingConditionPanel.setEnabled(editable);
		this.author.setEditable(editable);
		this.scoreRatioSlider.setEnabled(editable);
		reportTemplateComboBox.setEnabled(editable);
		showDescriptionCheckBox.setEnabled(editable);

		// Non-editable name and author fields take the panel background, so they read as labels
		// rather than inputs.
		if (editable) {
			name.setBackground(originalLabelBGColor);
			author.setBackground(originalLabelBGColor);
		} else {
			name.setBackground(this.getBackground());
			author.setBackground(this.getBackground());
		}
	}

	/**
	 * Attaches the same listener instance to the three editable documents so that they share its
	 * valuesSetting flag.
	 */
	private void addDocumentListener(final DocumentListener listener) {
		name.getDocument().addDocumentListener(listener);
		descriptionPanel.getDocument().addDocumentListener(listener);
		author.getDocument().addDocumentListener(listener);
	}

	/**
	 * Copies the widget state into the current entity. Deleted entities, libraries, null and other
	 * types are left untouched and fire no event.
	 */
	void commitValuesToCurrentObject() {
		if (currentEntity instanceof Constraint) {
			final Constraint constraint = (Constraint) currentEntity;

			// Every constraint field is written back on each commit, not only the one that
			// changed.
			if (!constraint.isDeleted()) {
				constraint.setName(name.getText());
				constraint.setExplanation(descriptionPanel.getText());
				// Converts whole percent back to a fraction, for example 40 gives 0.4.
				constraint.setScoreRatio(0.01 * scoreRatioSlider.getValue());

				Constraint.SubRulesCheckingCondition condition = subRuleCheckingConditionPanel
						.getSelectedSubRuleCondition();
				// A null selection from the condition panel keeps the constraint's existing
				// condition.
				if (condition != null) {
					constraint.setSubRulesCheckingCondition(condition);
				}

				Model model = constraint.getModel();

				if (model != null) {
					model.setModified();
				}

				constraint.resetChecked();

				// The event carries the plugin's current model, which need not be the model
				// holding this constraint.
				plugin.firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(this, plugin, plugin
						.getCurrentModel(), CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED));
			}

		} else if (currentEntity instanceof ConstraintModel) {
			final ConstraintModel cset = (ConstraintModel) currentEntity;

			if (!cset.isDeleted()) {
				// tässä systeemin oman cset:n kohdalla pitäisi lukita koko kirjasto

				((ConstraintModel)cset.getRootModel()).lock(lockChk.isSelected());

				cset.setShowDescription(showDescriptionCheckBox.isSelected());
				cset.setDescriptiveName(name.getText());
				cset.setDescription(descriptionPanel.getText());
				cset.setAuthor(author.getText());
				// Stores the raw key selected in the combo box, or null if nothing is selected.
				cset.setReportTemplate((String) reportTemplateComboBox.getSelectedItem());

				cset.setModified();
				cset.resetChecked();

				plugin.firePlugInStateChangedEvent(new CSETHandlingPluginStateChangedEvent(this, plugin, plugin
						.getCurrentModel(), CSETHandlingPluginEventEnumeration.CURRENT_CSET_CHANGED));
			}
		}
	}

}

/*
 * Shows one SRE's name, author, organisation, date and notes in a two-column grid of labels and
 * fields, and writes edits of the name and notes back into that SRE. setSreInInfoView and clear
 * fill or empty the fields. Document listeners on the name field and the notes editor send each
 * edit through commit, which updates the SRE, marks it modified and sends a state-changed event to
 * the plugin. The selectedSre field gates this: edits reach an SRE only while one is assigned.
 */
package com.renlerex.csm.plugins.extensionmanagerplugin.ui;

import com.renlerex.csm.plugins.extensionmanagerplugin.ExtensionManagerPlugin;
import com.renlerex.csm.plugins.extensionmanagerplugin.SRE;
import com.renlerex.csm.plugins.extensionmanagerplugin.SREPluginStateChangedEvent;
import com.renlerex.saf.core.ui.HtmlEditorPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel that shows information about a SRE.
 *
 */
public final class SREInfoPanel extends JPanel implements DocumentListener {

  /** Serialization ID */
  private static final long serialVersionUID = 1L;

  private final JTextField nameField;

  private final JTextField authorField;

  private final JTextField organisationField;

  private final JTextField dateField;

  private final HtmlEditorPanel sreNotes;

  /**
   * The SRE that edits are written into; null while no SRE is shown or while the fields are being
   * filled, so commit ignores those changes.
   */
  private SRE selectedSre;

  private final ExtensionManagerPlugin plugin;

  public SREInfoPanel() {
    super(new GridBagLayout());
    nameField = new JTextField();
    authorField = new JTextField();
    organisationField = new JTextField();
    dateField = new JTextField();
    sreNotes = new HtmlEditorPanel(true);
    selectedSre = null;
    plugin = ExtensionManagerPlugin.getInstance();
    // The fields are filled here, before the listeners are attached at the end of the constructor,
    // so loading the plugin's current SRE sends no events.
    setSreInInfoView(plugin.getSre());
    ResourceBundle res = plugin.getResources();

    // The label column keeps its natural size, while the value column takes all spare width
    // (weightx 1) and fills its cell. GridBagLayout copies the constraints on add, so the same two
    // objects are reused and moved down one row through gridy for each label and field pair.
    GridBagConstraints left =
        new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0);
    GridBagConstraints right =
        new GridBagConstraints(1, 0, 1, 1, 1d, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0);
    add(new JLabel(res.getString("SREInfoPanel.Name")), left);
    add(nameField, right);
    left.gridy++;
    add(new JLabel(res.getString("SREInfoPanel.Author")), left);
    right.gridy++;
    authorField.setEditable(false);
    add(authorField, right);
    left.gridy++;
    add(new JLabel(res.getString("SREInfoPanel.Organisation")), left);
    right.gridy++;
    organisationField.setEditable(false);
    add(organisationField, right);
    left.gridy++;
    add(new JLabel(res.getString("SREInfoPanel.Date")), left);
    right.gridy++;
    dateField.setEditable(false);
    add(dateField, right);
    left.gridy++;
    add(new JLabel(res.getString("SREInfoPanel.Notes")), left);
    right.gridy++;
    // Only the notes row gets vertical weight, so any extra height goes to the notes editor.
    right.weighty = 1d;
    right.insets.bottom = 10; // increase the bottom padding by 5
    sreNotes.setPromptText(res.getString("SREInfoPanel.DefaultDescription"));
    add(sreNotes, right);
    sreNotes.setMinimumSize(new Dimension(100, 100));
    sreNotes.setFont(new JLabel().getFont());
    sreNotes.getDocument().addDocumentListener(this);
    nameField.getDocument().addDocumentListener(this);
  }

  /**
   * Shows information about selected SRE.
   */
  public void setSreInInfoView(SRE sre) {
    // Cleared first so the setText calls below, which fire document events, are not written back
    // into the old or new SRE; the SRE is assigned only after its values are in the fields.
    selectedSre = null;
    if (sre != null) {
      nameField.setEditable(true);
      sreNotes.setEditable(true);

      nameField.setText(sre.getSreName());
      authorField.setText(sre.getSreAuthor());
      organisationField.setText(sre.getSreOrganisation());
      dateField.setText(sre.getSreDate().toString());
      sreNotes.setText(sre.getSreNotes());
      selectedSre = sre;
    } else {
      nameField.setEditable(false);
      sreNotes.setEditable(false);

      nameField.setText("");
      authorField.setText("");
      organisationField.setText("");
      dateField.setText("");
      sreNotes.setText("");
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    commit(e);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    commit(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    commit(e);
  }

  /**
   * Finds the changed document by identity: a name edit stores the whole name text and a notes
   * edit stores the whole notes text, each followed by setModified(true) and an SRENameChanged or
   * SREDescriptionChanged event.
   */
  private void commit(DocumentEvent e) {
    if (selectedSre != null) {
      boolean nameFieldModified = false;
      if (e.getDocument() == nameField.getDocument() && nameField.getText().length() >= 0) {
        selectedSre.setSreName(nameField.getText());
        selectedSre.setModified(true);
        plugin.update(new SREPluginStateChangedEvent(this, plugin,
            SREPluginStateChangedEvent.Type.SRENameChanged, selectedSre));
        nameFieldModified = true;
      }
      if (e.getDocument() == sreNotes.getDocument() && sreNotes.getText().length() >= 0) {
        selectedSre.setSreNotes(sreNotes.getText());
        selectedSre.setModified(true);
        plugin.update(new SREPluginStateChangedEvent(this, plugin,
            nameFieldModified ? SREPluginStateChangedEvent.Type.SRENameChanged
                : SREPluginStateChangedEvent.Type.SREDescriptionChanged,
            selectedSre));
      }
    }
  }

  /**
   * Clears the SRE info panel.
   */
  public void clear() {
    // Nulled before the fields are emptied so those edits are not committed; unlike
    // setSreInInfoView(null), this leaves the name and notes editable.
    selectedSre = null;
    nameField.setText("");
    authorField.setText("");
    organisationField.setText("");
    dateField.setText("");
    sreNotes.setText("");
  }

}

/*
 * Edits the per-language names and descriptions of one entity in a dialog. For each language in
 * the given table it builds a titled block with a one-line name field and an HTML description
 * editor, both filled from the two LocalizedString objects and recorded in two maps keyed by
 * language. When OK is pressed, okPressed writes every field back into those same objects. It then
 * closes the dialog as OK only if some text differs from what it started with, and as cancelled
 * otherwise.
 */
package com.renlerex.csm.plugins.csethandlingplugin.ui;

import com.renlerex.sae.ui.OkCancelDialog;
import com.renlerex.sae.util.LocalizedString;
import com.renlerex.saf.core.ui.HtmlEditorPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class MultiLanguageTextEditor extends OkCancelDialog
{
    private static final long serialVersionUID = -4052780397448261088L;

    private LocalizedString names;
    private final LocalizedString descriptions;
    private String[] languages;

    /**
     * Keyed by language; a language listed twice in the table gets two blocks, but only the last
     * block's field stays in the map and is read back.
     */
    HashMap<String, JTextField> languageToTextFieldMap = new HashMap<>();
    HashMap<String, HtmlEditorPanel> languageToDescriptionFieldMap = new HashMap<>();

    public MultiLanguageTextEditor( LocalizedString names, LocalizedString descriptions,
        String textTitle, String[] languageTable )
    {
        super( textTitle );
        this.names = names;
        this.descriptions = descriptions;
        this.languages = languageTable;
        // The fields are assigned first because getCustomComponent reads languages, names and
        // descriptions and may run from within initialize().
        initialize();
    }

    protected JComponent getCustomComponent()
    {
        JPanel panel = new JPanel();
        addComponentsToPane( panel );
        JScrollPane scrollPane = new JScrollPane( panel );
        scrollPane.setBorder( null );
        return scrollPane;
    }

    private void addComponentsToPane( Container contentPane )
    {
        contentPane.setLayout( new GridBagLayout() );
        for ( int i = 0; i < languages.length; i++ )
        {
            JPanel languagePanel = new JPanel( new GridBagLayout() );
            languagePanel.setBorder( BorderFactory.createTitledBorder( languages[i] ) );
            // left places the labels in column 0 and right places the fields in column 1, with
            // horizontal weight 1 so the fields take the spare width. Both are changed after their
            // first add to place the second row; this is fine because GridBagLayout stores a copy
            // of the constraints, insets included.
            GridBagConstraints left = new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                5, 5, 0, 0 ), 0, 0 );
            GridBagConstraints right = new GridBagConstraints(
                1,
                0,
                1,
                1,
                1,
                0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets( 5, 5, 0, 5 ),
                0, 0 );
            JLabel nameLabel = new JLabel( "Name" );
            languagePanel.add( nameLabel, left );

            JLabel descriptionLabel = new JLabel( "Decsription" );
            left.gridy++;
            // Weight 1 on the description row gives it all extra height, so the HTML editor grows
            // while the name row keeps its preferred height.
            left.weighty = 1;
            left.insets.top = 31;
            left.insets.bottom = 5;
            languagePanel.add( descriptionLabel, left );

            String texts = names.getValue( languages[i] );
            JTextField text = new JTextField( texts, 20 );
            languageToTextFieldMap.put( languages[i], text );
            languagePanel.add( text, right );

            String descs = descriptions.getValue( languages[i] );
            HtmlEditorPanel panel = new HtmlEditorPanel( true, true );
            panel.setText( descs );
            languageToDescriptionFieldMap.put( languages[i], panel );
            right.gridy++;
            right.weighty = 1;
            right.insets.bottom = 5;
            languagePanel.add( panel, right );

            // Language block i goes in row i; every block but the first gets a 5-pixel top gap,
            // and equal weights let the blocks share extra space.
            GridBagConstraints lang = new GridBagConstraints( 0, i, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( i == 0
                ? 0
                : 5, 0, 0, 0 ), 0, 0 );
            contentPane.add( languagePanel, lang );
        }
    }

    @Override
    protected void okPressed()
    {
        boolean modified = false;
        String oldString = null;
        String newString = null;
        // Every field is written back, even when it is unchanged. A pair counts as changed only
        // when the field differs from the text it was filled with; a missing text filled it empty.
        for ( String key : languageToTextFieldMap.keySet() )
        {
            // Example: a language with no name entry gives oldString "". Its field was built with
            // null text, so getText returns "" and the pair counts as unchanged, though put now
            // stores "" for that language.
            oldString = Objects.toString( names.getValue( key ), "" );
            newString = languageToTextFieldMap.get( key ).getText();
            names.put( key, languageToTextFieldMap.get( key ).getText() );
            if ( oldString != null && newString != null )
            {

                if ( oldString.compareTo( newString ) != 0 )
                {
                    modified = true;
                }
            }
        }
        for ( String key : languageToDescriptionFieldMap.keySet() )
        {
            oldString = Objects.toString( descriptions.getValue( key ), "" );
            newString = languageToDescriptionFieldMap.get( key ).getText();
            descriptions.put( key, languageToDescriptionFieldMap.get( key ).getText() );
            if ( oldString != null && newString != null )
            {
                if ( oldString.compareTo( newString ) != 0 )
                {
                    modified = true;
                }
            }
        }
        // Unchanged input closes the dialog through the cancel path, so a caller that checks for
        // the OK button reacts only to real edits.
        if ( modified )
        {
            super.okPressed();
        }
        else
        {
            super.cancelPressed();
        }
    }

}

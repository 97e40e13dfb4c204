/*
 * Offers the four sub-rule checking conditions of a Constraint as a group of radio buttons and
 * reports edits to an InfoPanel. setValues selects the button matching a condition, and
 * getSelectedSubRuleCondition maps the selected button back to a condition. An item listener
 * compares the selection with the condition stored on the InfoPanel's current entity and marks the
 * InfoPanel modified when they differ. The listener only ever sets the modified flag to true.
 */
package com.renlerex.csm.plugins.csethandlingplugin.ui;

import com.renlerex.csm.plugins.csethandlingplugin.CSETHandlingPlugin;
import com.renlerex.sae.greenox.Constraint;
import com.renlerex.saf.core.ui.SafRadioButton;
import com.renlerex.saf.core.ui.SafRadioButtonPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTextField;

class SubRuleCheckingConditionPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final SafRadioButtonPanel radioButtonPanel;

    /**
     * One button per condition; their labels come from resource keys in the plugin's bundle.
     */
    private final SafRadioButton allComponentsIfPassedRB;
    private final SafRadioButton allComponentsIfFailedRB;
    private final SafRadioButton onlyPassedComponentsRB;
    private final SafRadioButton onlyFailedComponentsRB;

    SubRuleCheckingConditionPanel( final InfoPanel infoPanel )
    {
        super( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints(
            0,
            0,
            1,
            1,
            1.0,
            0.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets( 0, 0, 0, 0 ),
            0,
            0 );

        ResourceBundle res = CSETHandlingPlugin.getInstance().getResources();
        allComponentsIfPassedRB = new SafRadioButton( "SubRuleCheckingConditionPanel.AllComponentsIfPassed", res );
        allComponentsIfFailedRB = new SafRadioButton( "SubRuleCheckingConditionPanel.AllComponentsIfFailed", res );
        onlyPassedComponentsRB = new SafRadioButton( "SubRuleCheckingConditionPanel.OnlyPassedComponents", res );
        onlyFailedComponentsRB = new SafRadioButton( "SubRuleCheckingConditionPanel.OnlyFailedComponents", res );

        // Array order is the display order: the two "all components" options first, then
        // only-failed before only-passed.
        radioButtonPanel = new SafRadioButtonPanel( new SafRadioButton[]
                                                    {
                                                        allComponentsIfPassedRB,
                                                        allComponentsIfFailedRB,
                                                        onlyFailedComponentsRB,
                                                        onlyPassedComponentsRB
                                                    }, null, true, null );

        add( radioButtonPanel, gbc );
        // Borrows a text field's border so the group is framed like an input field.
        setBorder( new JTextField().getBorder() );
        radioButtonPanel.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent e )
            {
                // With a null infoPanel the radio group still works but reports nothing.
                if ( infoPanel != null )
                {
                    Object entity = infoPanel.currentEntity;
                    Constraint.SubRulesCheckingCondition condition = getSelectedSubRuleCondition();
                    // Entities that are not Constraints, and an empty selection, are ignored.
                    // Because the check compares with the stored value, selecting the constraint's
                    // own condition, for example through setValues, does not mark anything
                    // modified.
                    if ( condition != null && entity instanceof Constraint )
                    {
                        Constraint constraint = (Constraint)entity;
                        if ( !constraint.getSubRulesCheckingCondition().equals( condition ) )
                        {
                            infoPanel.setModified( true );
                        }
                    }
                }
            }
        } );
    }

    @Override
    public void setEnabled( boolean enabled )
    {
        // Swing does not pass the enabled state on to child components, so it is forwarded to the
        // radio group explicitly.
        super.setEnabled( enabled );
        radioButtonPanel.setEnabled( enabled );
    }

    /**
     * A null condition, or any other value, matches no branch and leaves the current selection as
     * it is.
     */
    void setValues( Constraint.SubRulesCheckingCondition condition )
    {
        SafRadioButton button = null;
        if ( condition == Constraint.SubRulesCheckingCondition.AllComponentsIfPassed )
        {
            button = allComponentsIfPassedRB;
        }
        else if ( condition == Constraint.SubRulesCheckingCondition.AllComponentsIfFailed )
        {
            button = allComponentsIfFailedRB;
        }
        else if ( condition == Constraint.SubRulesCheckingCondition.OnlyFailedComponents )
        {
            button = onlyFailedComponentsRB;
        }
        else if ( condition == Constraint.SubRulesCheckingCondition.OnlyPassedComponents )
        {
            button = onlyPassedComponentsRB;
        }
        if ( button != null )
        {
            radioButtonPanel.setSelectedButton( button );
        }
    }

    /**
     * Buttons are checked in a fixed order and the first selected one wins; returns null when none
     * is selected.
     */
    Constraint.SubRulesCheckingCondition getSelectedSubRuleCondition()
    {
        if ( allComponentsIfPassedRB.isSelected() )
        {
            return Constraint.SubRulesCheckingCondition.AllComponentsIfPassed;
        }
        else if ( allComponentsIfFailedRB.isSelected() )
        {
            return Constraint.SubRulesCheckingCondition.AllComponentsIfFailed;
        }
        else if ( onlyFailedComponentsRB.isSelected() )
        {
            return Constraint.SubRulesCheckingCondition.OnlyFailedComponents;
        }
        else if ( onlyPassedComponentsRB.isSelected() )
        {
            return Constraint.SubRulesCheckingCondition.OnlyPassedComponents;
        }
        else
        {
            return null;
        }
    }
}

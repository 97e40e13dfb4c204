package com.renlerex.saf.core.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * Stand-in for the host's description editor: a plain, wrapping text editor in the centre of a
 * border-layout panel (callers may add components around it), showing a grey prompt while it is
 * empty. The host edits HTML; the stand-in keeps the text as it is.
 */
public class HtmlEditorPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** Whether the panel starts as an editor or a viewer. */
    public enum EditorType
    {
        Editor, Viewer
    }

    private final JTextArea editor = new JTextArea(4, 20)
    {
        private static final long serialVersionUID = 1L;

        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            if (promptText != null && getDocument().getLength() == 0)
            {
                Insets insets = getInsets();
                g.setColor(Color.GRAY);
                g.drawString(promptText, insets.left + 2, insets.top + g.getFontMetrics().getAscent());
            }
        }
    };

    private String promptText;

    /**
     * @param editable whether the text can be edited
     */
    public HtmlEditorPanel(boolean editable)
    {
        this(editable, false);
    }

    /**
     * @param editable whether the text can be edited
     * @param scrollable whether the editor is in a scroll pane of its own
     */
    public HtmlEditorPanel(boolean editable, boolean scrollable)
    {
        super(new BorderLayout());
        editor.setLineWrap(true);
        editor.setWrapStyleWord(true);
        editor.setEditable(editable);
        add(scrollable ? new JScrollPane(editor) : editor, BorderLayout.CENTER);
    }

    /**
     * @param scrollable whether the editor is in a scroll pane of its own
     */
    public HtmlEditorPanel(EditorType type, boolean scrollable)
    {
        this(type == EditorType.Editor, scrollable);
    }

    public String getText()
    {
        return editor.getText();
    }

    public void setText(String text)
    {
        editor.setText(text);
        editor.setCaretPosition(0);
    }

    public Document getDocument()
    {
        return editor.getDocument();
    }

    public void setEditable(boolean editable)
    {
        editor.setEditable(editable);
    }

    /**
     * @param promptText the text shown while the editor is empty
     */
    public void setPromptText(String promptText)
    {
        this.promptText = promptText;
        editor.repaint();
    }
}

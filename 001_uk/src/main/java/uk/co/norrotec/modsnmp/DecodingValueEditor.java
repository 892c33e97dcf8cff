/*
 * Validator for an engine ID text field. It decodes the text and, on success, returns the editor's
 * re-encoded form of the bytes rather than the raw text. Errors go to the field's reporter,
 * prefixed with the field's title when one is set, and a null return marks the text as rejected.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.Action;

import uk.co.norrotec.util.HelpableException;

final class DecodingValueEditor implements gui.Validator
{
    private EngineIdField editor;

    DecodingValueEditor (EngineIdField editor)
    {
        this.editor = editor;
    }

    /**
     * Either title or reporter may be null; when there is no reporter, the message is dropped.
     */
    private void showError (String message)
    {
        if (editor.title != null)
            message = editor.title + ": " + message;
        if (editor.reporter != null)
            editor.reporter.showError (message, new Action [] {});
    }

    @Override    
    public final String validate (String text, boolean empty)

    {
        byte value [];

        // With nothing to check, the text is accepted unchecked and any earlier error is cleared.
        if (empty)
        {
            if (editor.reporter != null)
                editor.reporter.clear ();
            return text;
        }
        // Non-empty mode with blank text is an error rather than an accepted value.
        if (text.equals (""))
        {
            showError ("Value missing");
            return null;
        }
        try
        {
            // Decoding and then encoding means the accepted text is whatever encode produces for
            // those bytes, which may differ from what was typed.
            value = editor.decode (text);
            if (editor.reporter != null)
                editor.reporter.clear ();
            return editor.encode (value);
        }
        catch (HelpableException ex)
        {
            showError (ex.getMessage ());
            return null;
        }
    }
}

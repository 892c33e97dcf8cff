/*
 * Callback that refreshes the trap definition editor's enabled state and then its buttons, passing
 * the result of hasChanges.
 */
package uk.co.norrotec.modsnmp;

final class ReloadHandler implements uk.co.norrotec.util.Callback
{
    private TrapDefinitionEditor editor;
    
    ReloadHandler (TrapDefinitionEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void call ()
    {
        editor.updateEnabled ();
        editor.updateButtonState (editor.hasChanges ());
    }
}

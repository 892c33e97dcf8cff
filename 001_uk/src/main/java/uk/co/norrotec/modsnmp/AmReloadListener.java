/*
 * Callback that refreshes the trap target editor's enabled state first and then its buttons,
 * passing the result of hasChanges.
 */
package uk.co.norrotec.modsnmp;

final class AmReloadListener implements uk.co.norrotec.util.Callback
{
    private TrapTargetEditor editor;
    
    AmReloadListener (TrapTargetEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void call ()
    {
        editor.updateEnabledState ();
        editor.updateButtonState (editor.hasChanges ());
    }
}

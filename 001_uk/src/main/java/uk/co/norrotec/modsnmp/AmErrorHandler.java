/*
 * On each change event, clears the status bar message named by "ce5", then recomputes the trap
 * target editor's enabled state and its buttons from hasChanges.
 */
package uk.co.norrotec.modsnmp;

final class AmErrorHandler implements event.ChangeListener
{
    private TrapTargetEditor editor;

    AmErrorHandler (TrapTargetEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        editor.statusBar.clearMessage ("ce5");
        editor.updateEnabledState ();
        editor.updateButtonState (editor.hasChanges ());
    }
}

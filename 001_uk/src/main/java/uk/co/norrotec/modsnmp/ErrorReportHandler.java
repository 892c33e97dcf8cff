/*
 * On each change event, clears the status bar message named by "ce5", then refreshes the trap
 * definition editor's enabled state and its buttons from hasChanges.
 */
package uk.co.norrotec.modsnmp;

final class ErrorReportHandler implements event.ChangeListener
{
    private TrapDefinitionEditor editor;

    ErrorReportHandler (TrapDefinitionEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        editor.statusBar.clearMessage ("ce5");
        editor.updateEnabled ();
        editor.updateButtonState (editor.hasChanges ());
    }
}

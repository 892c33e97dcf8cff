/*
 * Change listener that has the trap definition editor redo selectionChanged on every change event;
 * the event's contents are not read.
 */
package uk.co.norrotec.modsnmp;

final class CancelHandler implements event.ChangeListener
{
    private TrapDefinitionEditor editor;

    CancelHandler (TrapDefinitionEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        editor.selectionChanged ();
    }
}

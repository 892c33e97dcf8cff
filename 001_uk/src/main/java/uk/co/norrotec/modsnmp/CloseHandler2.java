/*
 * Change listener that calls fireChanged on the trap definition editor for every change event,
 * without passing the event object on.
 */
package uk.co.norrotec.modsnmp;

final class CloseHandler2 implements event.ChangeListener
{
    private TrapDefinitionEditor editor;

    CloseHandler2 (TrapDefinitionEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        editor.fireChanged ();
    }
}

/*
 * Change listener that makes the trap target editor rerun selectionChanged on every change event
 * it receives.
 */
package uk.co.norrotec.modsnmp;

final class AmSaveHandler implements event.ChangeListener
{
    private TrapTargetEditor editor;

    AmSaveHandler (TrapTargetEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        editor.selectionChanged ();
    }
}

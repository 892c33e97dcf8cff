/*
 * Forwards every change event it receives to the trap target editor by calling notifyListeners;
 * the event object itself is not passed on.
 */
package uk.co.norrotec.modsnmp;

final class AmCloseHandler implements event.ChangeListener
{
    private TrapTargetEditor editor;

    AmCloseHandler (TrapTargetEditor editor)
    {
        this.editor = editor;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        editor.notifyListeners ();
    }
}

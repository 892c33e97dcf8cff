/*
 * Change listener that shows the form message named by "re5" on the device edit panel, then
 * refreshes its enabled state and its buttons from hasChanges.
 */
package uk.co.norrotec.modsnmp;

final class ResetAndReloadHandler implements event.ChangeListener
{
    private DeviceEditPanel target;
    
    ResetAndReloadHandler (DeviceEditPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        target.form.showMessage ("re5");
        target.updateEnabled ();
        target.updateButtonState (target.hasChanges ());
    }
}

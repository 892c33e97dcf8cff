/*
 * Callback that refreshes the device edit panel's enabled state and then its buttons, passing the
 * panel's hasChanges result.
 */
package uk.co.norrotec.modsnmp;

final class ReloadAction3 implements uk.co.norrotec.util.Callback
{
    private DeviceEditPanel target;
    
    ReloadAction3 (DeviceEditPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void call ()
    {
        target.updateEnabled ();
        target.updateButtonState (target.hasChanges ());
    }
}

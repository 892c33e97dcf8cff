/*
 * Change listener that reloads the device edit panel's fields and then refreshes its enabled
 * state, so the controls reflect the values just loaded.
 */
package uk.co.norrotec.modsnmp;

final class ReloadAndRefreshHandler implements event.ChangeListener
{
    private DeviceEditPanel target;

    ReloadAndRefreshHandler (DeviceEditPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        target.loadDeviceFields ();
        target.updateEnabled ();
    }
}

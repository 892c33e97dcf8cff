/*
 * Change listener that clears the device type panel's form and refreshes its enabled state; unlike
 * CancelAction2, it leaves the busy flag unchanged.
 */
package uk.co.norrotec.modsnmp;

final class CloseHandler3 implements event.ChangeListener
{
    private DeviceTypeEditPanel target;

    CloseHandler3 (DeviceTypeEditPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        target.form.clear ();
        target.updateEnabledState ();
    }
}

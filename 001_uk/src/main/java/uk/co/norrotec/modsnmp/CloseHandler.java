/*
 * Change listener that calls fireChanged on the device edit panel for every change event, without
 * passing the event object on.
 */
package uk.co.norrotec.modsnmp;

final class CloseHandler implements event.ChangeListener
{
    private DeviceEditPanel target;

    CloseHandler (DeviceEditPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        target.fireChanged ();
    }
}

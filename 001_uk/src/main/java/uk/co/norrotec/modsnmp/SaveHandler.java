/*
 * Change listener that calls the device edit panel's onSelectionChanged for every change event,
 * without reading the event.
 */
package uk.co.norrotec.modsnmp;

final class SaveHandler implements event.ChangeListener
{
    private DeviceEditPanel target;

    SaveHandler (DeviceEditPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        target.onSelectionChanged ();
    }
}

/*
 * Action listener that calls reset on the device type edit panel whenever the action fires; the
 * event's contents are ignored.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionHandler implements ActionListener
{
    private DeviceTypeEditPanel target;
    
    RefreshActionHandler (DeviceTypeEditPanel target)
    {
        this.target = target;
    }

    @Override    
    public final void actionPerformed (ActionEvent e)
    {
        target.reset ();
    }
}

/*
 * Action listener that calls reloadDevice on the device edit panel whenever the action fires; the
 * event's contents are ignored.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener3 implements ActionListener
{
    private DeviceEditPanel target;

    RefreshActionListener3 (DeviceEditPanel target)
    {
        this.target = target;
    }

    @Override
    public final void actionPerformed (ActionEvent e)
    {
        target.reloadDevice ();
    }
}

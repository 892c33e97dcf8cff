/*
 * Action listener that makes the object type edit panel reload its entry each time the action
 * fires, ignoring the event's details.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopActionListener implements ActionListener
{
    private ObjectTypeEditPanel e;
    
    StopActionListener(ObjectTypeEditPanel e)
    {
        this.e = e;
    }

    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        e.reloadEntry();
    }
}

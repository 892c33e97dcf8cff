/*
 * Swing action that undoes the busy state set by DeleteConfirmListener: it clears the form, sets
 * busy back to false and refreshes the panel's enabled controls.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction2 extends AbstractAction
{
    private DeviceTypeEditPanel target;

    CancelAction2 (DeviceTypeEditPanel target, String name)
    {
        super (name);
        this.target = target;
    }

    @Override    
    public final void actionPerformed (ActionEvent e)
    {
        target.form.clear ();
        target.busy = false;
        target.updateEnabledState ();
    }
}

/*
 * Swing action that carries out the delete on the device type panel: it clears the form, deletes
 * the selected entries, then drops the busy flag set by DeleteConfirmListener and refreshes the
 * enabled controls.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction4 extends AbstractAction
{
    private DeviceTypeEditPanel target;

    ResetAction4 (DeviceTypeEditPanel target, String name)
    {
        super (name);
        this.target = target;
    }

    @Override    
    public final void actionPerformed (ActionEvent e)
    {
        target.form.clear ();
        target.deleteSelected ();
        target.busy = false;
        target.updateEnabledState ();
    }
}

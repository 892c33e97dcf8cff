/*
 * Swing action that clears the form and, when a device type is being edited, clears its variables,
 * calls notifyChanged on it and updates the count label. In every case it then sets busy back to
 * false and refreshes the enabled controls.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RunAction extends AbstractAction
{
    private DeviceTypeEditPanel target;

    RunAction (DeviceTypeEditPanel target, String name)
    {
        super (name);
        this.target = target;
    }            

    @Override
    public final void actionPerformed (ActionEvent e)
    {
        target.form.clear ();
        // With no current type, only the form and the busy state are reset.
        if (target.currentType != null)
        {
            target.currentType.clearVariables ();
            target.currentType.notifyChanged ();
            target.updateCountLabel ();
        }
        target.busy = false;
        target.updateEnabledState ();
    }
}

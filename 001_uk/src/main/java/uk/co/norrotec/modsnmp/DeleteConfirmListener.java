/*
 * Starts a delete confirmation on the device type panel. When a ModbusVariable is selected, it
 * marks the panel busy, clears the form and shows a question that carries the given yes and no
 * actions. Nothing happens if there is no selection model or nothing is selected.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteConfirmListener implements ActionListener
{
    private Action yesAction, noAction;
    private DeviceTypeEditPanel target;
    
    DeleteConfirmListener (DeviceTypeEditPanel target, Action yesAction,
                           Action noAction)
    {
        this.target = target;
        this.yesAction = yesAction;
        this.noAction = noAction;
    }

    @Override    
    public final void actionPerformed (ActionEvent e)
    {
        ModbusVariable variable;
        
        if (target.selection == null)
            return;
        // The cast throws if the selection is some other type.
        if ((variable = (ModbusVariable)target.selection.getSelection ()) == null)
            return;
        // CancelAction2, RunAction and ResetAction4 each set busy back to false.
        target.busy = true;
        target.form.clear ();
        target.form.showQuestion (
            "Delete selected object types?", yesAction, noAction);
        target.updateEnabledState ();
    }
}

/*
 * On any change event, empties the editor's form bar and then refreshes its buttons, so the
 * refresh runs after the clear.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ClearEventListener implements ChangeListener
{
    private SnmpInterfaceEditor e;
    
    ClearEventListener(SnmpInterfaceEditor e)
    {
        this.e = e;
    }

    @Override
    public final void stateChanged(ChangeEvent event)
    {
        this.e.formBar.clear();
        this.e.updateButtons();
    }
}

/*
 * On any change event, makes the object type edit panel refresh itself from its current selection;
 * the event is not examined.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ResetEventListener implements ChangeListener
{
    private ObjectTypeEditPanel e;
    
    ResetEventListener(ObjectTypeEditPanel e)
    {
        this.e = e;
    }

    @Override
    public final void stateChanged(ChangeEvent ev)
    {
        e.updateFromSelection();
    }
}

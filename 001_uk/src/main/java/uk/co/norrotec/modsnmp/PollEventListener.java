/*
 * Forwards any change event to the object type edit panel, which notifies its own listeners; the
 * event is not examined.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class PollEventListener implements ChangeListener
{
    private ObjectTypeEditPanel e;

    PollEventListener(ObjectTypeEditPanel e)
    {
        this.e = e;
    }
    
    @Override
    public final void stateChanged(ChangeEvent ev)
    {
        e.notifyListeners();
    }
}

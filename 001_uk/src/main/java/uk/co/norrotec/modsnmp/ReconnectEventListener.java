/*
 * On a change event, clears the panel's status message keyed "re5", refreshes enablement, and
 * enables the buttons only while the panel reports changes.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ReconnectEventListener implements ChangeListener
{
    private ObjectTypeEditPanel e;
    
    ReconnectEventListener(ObjectTypeEditPanel e)
    {
        this.e = e;
    }

    @Override
    public final void stateChanged(ChangeEvent ev)
    {
        e.statusBar.clearMessage("re5");
        e.updateEnabled();
        e.setButtonsEnabled(e.hasChanges());
    }
}

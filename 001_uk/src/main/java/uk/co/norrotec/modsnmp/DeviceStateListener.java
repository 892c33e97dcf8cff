/*
 * Callback that, when invoked, refreshes the editor's field enablement first and then its buttons,
 * ignoring any call arguments.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

final class DeviceStateListener implements Callback
{
    private SnmpInterfaceEditor e;
    
    DeviceStateListener(SnmpInterfaceEditor e)
    {
        this.e = e;
    }

    @Override
    public final void call()
    {
        e.updateFieldEnablement();
        e.updateButtons();
    }
}

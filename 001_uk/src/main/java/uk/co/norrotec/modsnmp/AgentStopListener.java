/*
 * Relays any change event to the interface editor so it re-syncs its selected interface; the event
 * itself is not read.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class AgentStopListener implements ChangeListener
{
    private SnmpInterfaceEditor e;
    
    AgentStopListener(SnmpInterfaceEditor e)
    {
        this.e = e;
    }

    @Override
    public final void stateChanged(ChangeEvent event)
    {
        e.syncSelectedInterface();
    }
}

/*
 * On each change event, applies the interface list's tracing settings again, through
 * applyTracingTo, to every trace logger held in its traceLoggers collection.
 */
package uk.co.norrotec.modsnmp;

import modbus.protocol.TraceLogger;

final class ChildRemovalHandler implements event.ChangeListener
{
    private InterfaceList target;

    ChildRemovalHandler (InterfaceList target)
    {
        this.target = target;
    }

    @Override    
    public final void stateChanged (event.ChangeEvent e)
    {
        for (TraceLogger session: target.traceLoggers)
            target.applyTracingTo (session);
    }
}

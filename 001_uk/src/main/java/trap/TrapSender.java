/*
 * Wires trap monitoring together. It builds one TrapInstance per monitored OID from the
 * configuration map, subscribes to value-change notifications from the source, and starts a daemon
 * dispatcher thread. Each notification is routed by OID to its instance, which may queue a trap
 * message, and the dispatcher thread drains that queue to the receivers. All on and off delays run
 * on one shared daemon Timer thread.
 */
package trap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

import snmp.agent.NotificationEvent;
import snmp.agent.NotificationListener;
import snmp.agent.SnmpType;
import snmp.agent.TrapSource;
import uk.co.norrotec.util.Reporter;

// Trap format: trapOid, value, lvb, ltb
public class TrapSender
implements NotificationListener
{

    private Map instances;

    private Timer delayTimer;

    private TrapQueue sendQueue;

    private TrapDispatcher dispatcher;

    private Reporter logger;

    private Thread senderThread;

    /**
     * trapConf maps each monitored OID to its TrapConfig and must not be empty. src and report
     * must not be null, and the dispatcher rejects a null receivers list.
     */
    public TrapSender(Map trapConf, List receivers, TrapSource src, Reporter report)
    {
        if (trapConf == null || trapConf.isEmpty())
            throw new IllegalArgumentException("Map of OIDs to traps [" + trapConf + "]");

        if (src == null || report == null)
            throw new IllegalArgumentException("] changesrc [" + src + "] report [" + report + "]");

        logger = report;
        instances = new HashMap();
        delayTimer = new Timer("DELAYS", true);
        sendQueue = new TrapQueue(report);
        dispatcher = new TrapDispatcher(sendQueue, receivers, report);
        // Instances are registered before the listener is added, so an event that arrives at once
        // still finds its instance.
        registerTraps(trapConf, src, delayTimer, sendQueue);
        src.addListener(this);
        senderThread = new Thread(dispatcher, "SendTrapThread");
        senderThread.setDaemon(true); // java runtime is not prevented from exiting
                                      // if there is any threads alive that are created by this thread
        senderThread.setUncaughtExceptionHandler(new ThreadExceptionHandler(report));
        senderThread.start();
    }

    public final void stop()
    {
        assert (logger.debug("TRAPG: Stopping the timer scheduler thread"));
        // Timer.cancel discards every scheduled delay task, so no pending on or off delay expires
        // after stop.
        delayTimer.cancel();
        assert (logger.debug("TRAPG: Stopping the trap sender thread..."));
        // The interrupt ends the dispatcher loop, either at its next check or by breaking out of
        // its wait. Any messages still queued at that point are left unsent.
        senderThread.interrupt();
    }

    private void registerTraps(Map trapConf, TrapSource src, Timer delayTimer, TrapQueue sendQueue)
    {
        TrapConfig info;
        TrapInstance inst;
        OID oid;

        Map.Entry e;
        for (Iterator keys = trapConf.entrySet().iterator(); keys.hasNext();)
        {
            e = (Map.Entry) keys.next();
            oid = (OID) e.getKey();
            info = (TrapConfig) e.getValue();
            if (oid == null || info == null)
                throw new IllegalArgumentException("Map Oid [" + oid + "] trap type [ " + info + "]");

            inst = new TrapInstance(oid, info, src, delayTimer, sendQueue, logger);

            if (oid == null || inst == null)
                throw new IllegalArgumentException("Map Oid [" + oid + "] trap inst [ " + inst + "]");

            assert (logger.debug("TRAPG: TrapITab: Adding trap key [" + oid + "]"));
            instances.put(oid, inst);
        }

        assert (logger.debug("TRAPG: Trap INSTANCE MAP - SIZE [" + instances.size() + "]"));
    }

    @Override
    public final void onEvent(NotificationEvent evt)
    {
        // An event whose OID does not equal a configured key throws IllegalStateException.
        TrapInstance inst = (TrapInstance) instances.get(evt.getOid());
        if (inst == null)
        {
            throw new IllegalStateException("No trap instance  for this OID");
        }

        Variable val = evt.getValue();
        // Every value change is passed a timestamp of zero.
        long time = 0;

        SnmpType type = evt.getType();

        if (val == null || type == null)
            throw new IllegalStateException("A null value for either Value [" + val + "] or type [" + type + "]");

        inst.onValueChanged(val, time);
    }

}

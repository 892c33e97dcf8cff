/*
 * Runs the backend service for a project. start() checks its preconditions and takes an instance
 * lock, then opens the Modbus interfaces used by devices. It goes on to start the devices, trap
 * senders, SNMP receivers, an optional socket-based Modbus server and a poller thread, in that
 * order. stop() tears the same pieces down and releases the lock. Both run under this object's
 * monitor, and both queue themselves on the shared backend pool when called on the Swing event
 * thread. Each transition replaces the volatile state and fires it to the registered listeners.
 */
package uk.co.norrotec.modsnmp;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import modbus.protocol.DeviceIdentification;
import modbus.protocol.MbapCodec;
import modbus.protocol.ModbusTransport;
import modbus.protocol.SlaveRouter;

import org.snmp4j.SNMP4JSettings;
import org.snmp4j.security.USM;

import uk.co.norrotec.util.Callback;
import model.ServiceState;
import model.StateNotifier;
import lock.InstanceLock;
import snmp.agent.ExecutorWorkerPool;
import snmp.agent.RequestResponder;
import snmp.agent.SystemMib;
import snmp.agent.TrapReceiver;
import snmp.agent.TrapSender;
import uk.co.norrotec.io.SerialException;
import uk.co.norrotec.io.SocketServer;
import uk.co.norrotec.util.Exceptions;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.NamedThreadPool;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.SelectionHolder;
import uk.co.norrotec.util.Threads;

class ServiceController {
    final Project model;
    final Reporter reporter;
    private final AppInfo appInfo;
    private final boolean exitOnFailure;
    private SettingsFile settingsStore;

    private final ExecutorService backendPool;
    private ArrayList snmpServers;
    private List trapSenders;
    RequestResponder snmpResponder;
    private trap.TrapSender trapGenerator;
    private SocketServer modbusServer;
    private ModbusTransport modbusEngine;
    /**
     * Replaced as a whole rather than mutated, and volatile so that getState() can read it from
     * any thread without taking the lock.
     */
    private volatile ServiceState state = new ServiceState(false, true, true,
            false);
    private StateNotifier stateListeners = new StateNotifier();

    /**
     * Null before start() reaches the polling step and again after stop(), which interrupts the
     * thread only when this is set.
     */
    private Thread pollerThread;
    SelectionHolder snmpTracing;

    ServiceController(Project model, Reporter reporter,
            AppInfo appInfo, boolean exitOnFailure, boolean immediateStart,
            SettingsFile settingsStore) {
        // Checked before any field is set, so a null reporter fails construction outright.
        if (reporter == null)
            throw new NullPointerException("reporter must not be null");
        this.model = model;
        this.reporter = reporter;
        this.appInfo = appInfo;
        this.exitOnFailure = exitOnFailure;
        this.settingsStore = settingsStore;
        snmpServers = new ArrayList();
        trapSenders = null;
        snmpResponder = null;
        trapGenerator = null;
        modbusServer = null;
        pollerThread = null;

        // Holds at most 10 waiting tasks. The Modbus server and queued start and stop tasks run on
        // this pool, and SNMP4J's thread factory is built on it below.
        BlockingQueue queue = new LinkedBlockingQueue(10);
        backendPool = new NamedThreadPool(100, 100, 60, TimeUnit.SECONDS,
                queue, "Backend-Pool", reporter);
        // SNMP4JSettings is static, so these two calls change SNMP4J's behaviour for the whole
        // JVM, not just for this controller.
        SNMP4JSettings.setThreadFactory(
                new ExecutorWorkerPool(backendPool, reporter));
        SNMP4JSettings.setForwardRuntimeExceptions(true);
        snmpTracing = model.getSnmpUsers().getTracing();
        snmpTracing.addChangeListener(new ToggleListener(this));
    }

    /**
     * Re-publishes the current state object unchanged; start()'s early returns use this so
     * listeners still get a notification.
     */
    private void notifyState() {
        stateListeners.fire(state);
    }

    /**
     * The last two ServiceState arguments are fixed here, so only running and failed vary after
     * construction.
     */
    private void setState(boolean running, boolean failed) {
        state = new ServiceState(running, failed, true, false);
        notifyState();
    }

    private void startModbusInterfaces() throws SerialException {
        reporter.trace(null, "Setting up Modbus interfaces");
        DeviceList devices = model.getDevices();

        ArrayList interfaces = model.getInterfaceList().getInterfaces();

        boolean tracing = ((Boolean) model.getInterfaceList().getTracing()
                .getSelection()).booleanValue();

        assert reporter.debug("Starting Modbus interfaces");

        for (Iterator i = interfaces.iterator(); i.hasNext();) {
            ModbusConnection icf = (ModbusConnection) i.next();
            // Interfaces that no device refers to stay closed, but stopInterfaces() still calls
            // close() on every interface in the list.
            if (!devices.usesInterface(icf))
                continue;
            icf.open();
        }
    }

    private void stopInterfaces() {
        for (Iterator i = model.getInterfaceList().getInterfaces()
                .iterator(); i.hasNext();) {
            ModbusConnection icf = (ModbusConnection) i.next();
            icf.close();
        }
    }

    private void startDevices() throws HelpableException {
        assert reporter.debug("Starting devices");
        DeviceList devices = model.getDevices();
        // Devices start in list order. A HelpableException from one ends the loop, and start()'s
        // handler then calls stop(), which stops every device in the list.
        for (int i = 0; i < devices.getSize(); i++) {
            ModbusDevice device = devices.getDevice(i);
            device.start(reporter);
        }
    }

    private void stopDevices() {
        DeviceList devices = model.getDevices();
        for (int i = 0; i < devices.getSize(); i++) {
            ModbusDevice device = devices.getDevice(i);
            device.stop();
        }
    }

    private void startModbusServer() throws IOException {
        ModbusServerSettings smi = model.getModbusServer();

        // A disabled server leaves modbusServer null, and stop() checks for null before stopping
        // it.
        if (!smi.isEnabled())
            return;

        reporter.trace(null, "Starting Modbus server");
        SlaveRouter rtr = new SlaveRouter();

        DeviceList devices = model.getDevices();

        DeviceIdentification identification = new DeviceIdentification();
        identification.setItem(0, "Example Vendor Inc");
        identification.setItem(1, "ModSnmp");
        identification.setItem(2, appInfo.getVersion());

        // Slave ids are list positions plus one, capped at 254 devices. Index 0 becomes slave 1
        // and index 253 becomes slave 254; devices from index 254 onward get no slave id.
        for (int slave = 0; slave < devices.getSize() && slave < 254;
                slave++) {
            ModbusDevice md = devices.getDevice(slave);
            rtr.addSlave(slave + 1, md.getPollResultAt(slave + 1));
        }

        MbapCodec codec = new MbapCodec();
        codec.setEomTimeout(smi.getEomTimeout());
        // The last argument is the interface list, which implements TraceFactory; its createTrace
        // sets each new logger by the interface tracing flag.
        modbusEngine = new ModbusTransport(rtr, codec, true,
                reporter, null, model.getInterfaceList());
        modbusEngine.setIdleTimeout(smi.getIdleTimeout());
        modbusEngine.setLabel("M");
        modbusServer = new SocketServer(smi.getHost(), smi.getPort(),
                modbusEngine, reporter);

        // The server runs as a task on the backend pool, and start() does not wait for it.
        backendPool.execute(modbusServer);
        reporter.trace(null, "Started Modbus server");
    }

    private void startSnmpServers() throws SerialException {
        // With no SNMP interfaces, no responder is created, and stop() then skips the SNMP servers.
        if (model.getSnmpUsers().getSize() == 0)
            return;

        reporter.trace(null, "Starting SNMP servers");
        SnmpUserModel users = model.getSnmpUsers();

        // The boot counter is raised before the USM is fetched, once for each start that gets this
        // far.
        users.incrementBoots();
        USM usm = users.getUsm();

        SystemMib system = new SystemMib(appInfo, usm);
        system.setObjectId(model.getBaseOid());
        ModbusMibProvider db = new ModbusMibProvider(model, reporter);
        snmpResponder = new RequestResponder(usm, reporter, users,
                 db, new AgentAddressSource(model.getConstantOids()),
                 system);
        // Verbosity is read once here from the SNMP tracing flag.
        snmpResponder.setVerbose((Boolean) snmpTracing.getSelection());
        for (Iterator i = users.getInterfaces().iterator(); i.hasNext();) {
            AgentAddress addr = (AgentAddress) i.next();
            // One receiver is created for each configured agent address; all of them share the
            // same responder, USM and engine id.
            TrapReceiver svr = new TrapReceiver(addr.getProtocol(),
                    addr.getHost(), addr.getPort(), snmpResponder, usm,
                    users.getEngineId());
            svr.start();
            snmpServers.add(svr);
        }
        reporter.trace(null, "Started SNMP servers");
    }

    private void startTrapSenders(Map variables) {
        // With no variables, neither senders nor a generator are created and trapSenders stays
        // null, so stopTrapSenders() finds nothing to close.
        if (variables.isEmpty())
            return;

        byte[] engineId = model.getSnmpUsers().getEngineId();

        trapSenders =
                model.getTrapSenderFactory().createSenders(engineId, reporter);

        reporter.trace(null, "Starting trap senders");
        // Every sender is opened before the generator that receives this list is created.
        for (Iterator i = trapSenders.iterator(); i.hasNext();) {
            TrapSender sender = (TrapSender) i.next();
            sender.open();
        }

        DeviceList devices = model.getDevices();

        reporter.trace(null, "Starting trap generator");
        trapGenerator = new trap.TrapSender(variables, trapSenders, devices,
                reporter);
        assert reporter.debug("Started trap generator");
    }

    private void stopTrapSenders() {
        // Each part is set to null after it is stopped, so a second call does nothing.
        if (trapGenerator != null) {
            trapGenerator.stop();
            trapGenerator = null;
        }
        if (trapSenders != null) {
            for (Iterator i = trapSenders.iterator(); i.hasNext();) {
                TrapSender sender = (TrapSender) i.next();
                sender.close();
            }
            trapSenders = null;
        }
    }

    final synchronized void start() {
        // On the Swing event thread nothing starts here: a StartTask for this controller is queued
        // on the backend pool and the call returns at once.
        if (EventQueue.isDispatchThread()) {
            assert reporter.debug("Scheduling backend start");
            backendPool.execute(new StartTask(this));
            return;
        }
        // When the current state does not allow a start, that same state is simply re-published to
        // listeners.
        if (!state.startable) {
            notifyState();
            return;
        }
        // Every later early return releases the lock taken here and re-publishes the state, so
        // listeners see that nothing started.
        if (!InstanceLock.tryAcquire(35, 3)) {
            reporter.error((String) null,
                    "Another ModSnmp instance is already running");
            notifyState();
            return;
        }
        // A limit of 0 turns the check off. Otherwise each unit allows 100 variables: a limit of 3
        // gives 300, and a project with 301 variables is refused.
        int varLimit = InstanceLock.limit(35, 3) *
                 100;
        if (varLimit != 0) {
            int varCount = model.getDevices().countVariables();
            if (varCount > varLimit) {
                reporter.error((String) null,
                    "Too many variables defined: %d. Maximum is %d.",
                    new Object[] { varCount, varLimit });
                notifyState();
                InstanceLock.release();
                return;
            }
        }
        // Needs at least one SNMP user entry or an enabled Modbus server, or there would be
        // nothing to serve.
        if (model.getSnmpUsers().getSize() == 0 &&
                !model.getModbusServer().isEnabled()) {
            reporter.error(null, "No servers configured");
            notifyState();
            InstanceLock.release();
            return;
        }
        // The state is set to neither running nor failed before anything is opened, which lets
        // stop() tear down a half-finished start.
        setState(false, false);
        reporter.info(null, "Starting");
        try {
            model.getDeviceTypes().refreshAll();

            startModbusInterfaces();
            DeviceList devices = model.getDevices();
            // Collected after the interfaces open but before the devices start; the same map then
            // feeds the trap generator.
            Map variables = devices.collectVariables(model.getBaseOid());

            startDevices();

            startTrapSenders(variables);
            startSnmpServers();
            startModbusServer();

            reporter.trace(null, "Starting polling");
            // The poller starts only after every server is up, so if an earlier step throws,
            // pollerThread stays null.
            pollerThread = Threads.create("Poller", reporter,
                    new PollThread(this));
            pollerThread.start();

            setState(true, false);

        } catch (HelpableException e) {
            reporter.error(e.getHelpId(), Exceptions.describe(e));
            // The start is still in progress (not failed), so stop() closes what it opened,
            // releases the instance lock and publishes the stopped state.
            stop();
            if (exitOnFailure) {
                reporter.fatal("Can't run without valid settings");
                // Both failure paths end the JVM with the same exit status when exitOnFailure is
                // set; otherwise they return.
                System.exit(6);
            }
            return;
        } catch (IOException e) {
            String helpId = null;
            // Only a SerialException supplies a help id; any other I/O error is reported without
            // one.
            if (e instanceof SerialException)
                helpId = ((SerialException) e).getHelpId();
            reporter.error(helpId, Exceptions.describe(e));
            stop();
            if (exitOnFailure) {
                reporter.fatal("Can't run without valid settings");
                System.exit(6);
            }
            return;
        }
        // Settings are saved only after a successful start, and only in exitOnFailure mode.
        if (exitOnFailure) {
            reporter.info(null, "Saving settings");
            settingsStore.save();
        }
    }

    /**
     * The first check of the state is unlocked and is repeated under the lock, since another
     * stop may finish in between. A start in progress is torn down like a running service.
     * start() also locks this, so a stop cannot interleave with a start. Teardown runs roughly in
     * reverse start order, and the instance lock is released last.
     */
    final void stop() {
        // When the state is already failed, the else branch only releases the instance lock and
        // re-publishes the failed state.
        if (backendPool != null && !state.failed) {
            if (EventQueue.isDispatchThread()) {
                assert reporter.debug("Scheduling backend stop");
                // On the event thread a StopTask is queued on the backend pool and the call
                // returns without waiting.
                backendPool.execute(new StopTask(this));
            } else {
                synchronized(this) {
                    if (state.failed) {
                        InstanceLock.release();
                        setState(false, true);
                        return;
                    }
                    reporter.info(null, "Stopping");
                    // Published before teardown, so listeners see a state that is neither running
                    // nor failed while the pieces are closed.
                    setState(false, false);
    
                    if (pollerThread != null) {
                        reporter.trace(null, "Stopping polling");
                        // The thread is interrupted but not joined, so it may still be finishing
                        // while the later steps run.
                        pollerThread.interrupt();
                        pollerThread = null;
                    }
    
                    if (modbusServer != null) {
                        reporter.trace(null, "Stopping Modbus server");
                        modbusServer.stop();
                        modbusServer = null;
                    }
    
                    // SNMP servers exist only when startSnmpServers got past its no-interfaces
                    // check, which is also when the responder is set.
                    if (snmpResponder != null) {
                        reporter.trace(null, "Stopping SNMP servers");
                        for (Iterator i = snmpServers.iterator();
                            i.hasNext();) {
                            TrapReceiver svr = (TrapReceiver) i.next();
                            assert reporter.debug("Closing SNMP server " +
                                    svr.getEndpoint());
                            svr.stop();
                        }
                        // Cleared so that the next start can fill the same list again.
                        snmpServers.clear();
                        snmpResponder.stop();
                        snmpResponder = null;
                    }
                    stopTrapSenders();
                    stopDevices();
                    reporter.trace(null, "Closing Modbus connections");
                    stopInterfaces();
                    reporter.trace(null, "Closed Modbus connections");
                    // The lock is released before the final failed state is published.
                    InstanceLock.release();
                    setState(false, true);
                }
            }
        } else {
            InstanceLock.release();
            setState(false, true);
        }
    }

    /**
     * An unsynchronized read of the volatile field, so it may return the state of a start or stop
     * that is still in progress.
     */
    public final ServiceState getState() {
        return state;
    }

    /**
     * The listener is called once right away on the caller's thread, so it sees the current state
     * without waiting for a change.
     */
    public final void addStateListener(Callback listener) {
        stateListeners.add(listener);
        listener.call();
    }
}

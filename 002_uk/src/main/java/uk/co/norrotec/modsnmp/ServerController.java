/*
 * Runs the SNMP agent that answers requests from Modbus interfaces. start opens each interface the
 * OID map uses, builds a request processor and an SnmpAgent from the SNMP settings, and publishes
 * state changes to observers. stop shuts down the agent and closes every configured interface.
 * Both methods hand their work to the executor when called on the Swing event thread. The state is
 * an immutable ServerState, replaced on each transition and held in a volatile field.
 */
package uk.co.norrotec.modsnmp;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.snmp4j.security.USM;

import app.snmp.RequestProcessor;
import app.snmp.SnmpAgent;
import app.snmp.SystemMib;
import cache.ValueCache;
import common.ProductInfo;
import common.ServerState;
import common.StateNotifier;
import common.StateObserver;
import uk.co.norrotec.io.HelpIOException;
import uk.co.norrotec.util.ExceptionText;
import uk.co.norrotec.util.MessageLog;
import uk.co.norrotec.util.TaskExecutor;
import uk.co.norrotec.util.ValueProperty;

final class ServerController {

  /**
   * Replaced rather than modified on every transition, and setState sends each new value to the
   * observers.
   */
  volatile ServerState state;
  final ModbusSnmpSettings settings;
  private final MessageLog log;
  private final ValueCache cache;
  private final ProductInfo productInfo;
  private final boolean exitOnFailure;
  private SettingsSaver saver;
  private volatile ExecutorService executor;
  private SnmpAgent snmpServer;
  RequestProcessor responder;
  ValueProperty tracing;

  ServerController(ModbusSnmpSettings settings, MessageLog log, ProductInfo productInfo,
      boolean exitOnFailure, boolean debug, SettingsSaver saver) {
    // Starts idle and startable: not running, with canStart true.
    state = new ServerState(false, true, true, false);
    this.settings = settings;
    this.log = log;
    this.productInfo = productInfo;
    this.exitOnFailure = exitOnFailure;
    this.saver = saver;
    cache = new ValueCache(log);
    snmpServer = null;
    responder = null;
    // A background executor whose uncaught task exceptions go through UncaughtExceptionLogger.
    // start and stop use it, and it is also handed to the SnmpAgent.
    executor = new TaskExecutor(5, 10, 60L, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(10), "Backend-Pool",
        new UncaughtExceptionLogger(this, log));
    attachListeners();
  }

  /**
   * Gives every configured interface the shared cache. Then listens to the Modbus value property
   * and to the SNMP tracing property.
   */
  private void attachListeners() {
    ValueProperty useFlag = settings.getModbus().getValue();
    ModbusInterface[] backends = settings.getModbus().getInterfaces();

    for (ModbusInterface backend : backends) {
      backend.setCache(cache);
    }
    useFlag.addListener(new ConfigChangeListener(this, useFlag));
    tracing = settings.getSnmp().getTracing();
    tracing.addListener(new BrowserChangeListener(this));
  }

  private void setState(boolean active, boolean canStart) {
    state = new ServerState(active, canStart, true, false);
    listeners.notifyObservers(state);
  }

  /**
   * On the event thread, only queues a PollTask and returns, which keeps the setup below off that
   * thread. Elsewhere, does nothing unless canStart is set. It then enters the in-progress state,
   * neither running nor startable, so a second start is refused.
   */
  synchronized void start() {
    if (EventQueue.isDispatchThread()) {
      executor.execute(new PollTask(this));
      return;
    }
    if (!state.canStart) {
      return;
    }
    setState(false, false);
    log.info(null, "Starting");
    try {
      log.debug("Setting up Modbus interfaces");
      EntryTableModel oidMap = settings.getOidMap();
      ModbusInterface[] backends = settings.getModbus().getInterfaces();
      // Unboxing requires the Modbus value property to hold a non-null Boolean. The value sets
      // polling on each interface that is opened.
      boolean polling = (Boolean) settings.getModbus()
          .getValue().getValue();

      for (ModbusInterface backend : backends) {
        // Only interfaces that the OID map references are given the cache again, set to poll, and
        // opened.
        if (oidMap.usesInterface(backend)) {
          backend.setCache(cache);
          backend.setPolling(polling);
          backend.open();
        }
      }
      log.debug("Starting SNMP server");

      SnmpConfig snmpConfig = settings.getSnmp();
      snmpConfig.getOptions();

      USM usm = snmpConfig.getUsm();
      SystemMib systemMib = new SystemMib(productInfo, usm);
      ModbusRequestHandler requestHandler = new ModbusRequestHandler(
          settings, log);
      responder = new RequestProcessor(usm, log,
          snmpConfig.getAccess(), requestHandler,
          new ModbusEntryLookup(settings.getConstantOids()),
          systemMib);
      responder.setDebug((Boolean) tracing.getValue());

      TargetSettings target = snmpConfig.getTarget();

      snmpConfig.getSecurityModel();
      // The first argument is true only when the target transport is exactly "tcp".
      snmpServer = new SnmpAgent(target.getTransport()
          .equals("tcp"),
          target.getHost(), target.getPort(), responder, usm,
          snmpConfig.getSecurityModel(),
          snmpConfig.getOptions(), executor);
      snmpServer.start();
      log.debug("Started SNMP server");
      // Now running and not startable until stop resets it.
      setState(true, false);
    } catch (IOException e) {
      String helpId = e instanceof HelpIOException ? ((HelpIOException) e)
          .getHelpId() : null;
      log.error(helpId, ExceptionText.describe(e));
      stop();
      if (exitOnFailure) {
        log.fatal("Can't run without valid settings");
        System.exit(2);
      }
      return;
    }
    // Settings are saved only after a successful start, and only when exitOnFailure is set.
    if (exitOnFailure) {
      log.info(null, "Saving settings");
      saver.save();
    }
  }

  /**
   * Returns at once when there is no executor or when the server is idle and startable. On the
   * event thread it queues a StopTask instead of stopping directly.
   */
  void stop() {
    if (executor == null) {
      return;
    }
    // A start in progress (neither running nor startable) is torn down like a running server.
    if (!state.running && state.canStart) {
      return;
    }
    if (EventQueue.isDispatchThread()) {
      executor.execute(new StopTask(this));
      return;
    }
    synchronized (this) {
      // The idle check is repeated under the lock because another thread may have finished
      // stopping since the first check.
      if (!state.running && state.canStart) {
        return;
      }
      log.info(null, "Stopping");
      // Marks teardown as in progress, so start refuses to run until the final setState.
      setState(false, false);
      if (snmpServer != null) {
        log.debug("Stopping SNMP server");
        snmpServer.stop();
        snmpServer = null;
      }
      responder = null;
      log.debug("Closing Modbus connections");
      ModbusInterface[] backends
          = settings.getModbus().getInterfaces();

      // Every configured interface is closed, including any that start did not open.
      for (ModbusInterface backend : backends) {
        backend.close();
      }
      log.debug("Closed Modbus connections");
      // Back to idle and startable.
      setState(false, true);
    }
  }

  public ServerState getState() {
    return state;
  }

  /**
   * A new observer is told the current state at once, without waiting for the next transition.
   */
  public void addStateListener(
      StateObserver observer) {
    listeners.addObserver(observer);
    observer.onStateChanged(state);
  }

  /**
   * Although it is declared last, this initialiser runs before the constructor body, so setState
   * can always use it.
   */
  private StateNotifier listeners
    = new StateNotifier();
}

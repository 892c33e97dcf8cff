package uk.co.norrotec.modsnmp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import event.ListenerList;
import config.ConfigWriter;
import config.Persistable;
import settings.Context;
import modbus.protocol.TraceFactory;
import modbus.protocol.TraceLogger;
import uk.co.norrotec.util.ListComboBoxModel;
import uk.co.norrotec.util.SimpleSelectionHolder;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.SelectionHolder;

/**
 * Ordered list of Modbus interfaces, exposed as a Swing ListModel. It also creates trace loggers
 * whose enabling follows the tracing flag.
 */
public final class InterfaceList
        implements TraceFactory, Persistable, ListModel {

    final SelectionHolder tracing;
    final LinkedList<TraceLogger> traceLoggers;
    ArrayList interfaces;
    private final ListComboBoxModel selection;
    private final ListenerList listeners;
    final Context settings;

    /**
     * Constructs an instance
     * @param settings the settings model for this
     */
    public InterfaceList(Context settings) {
        this.settings = settings;
        // Tracing is on by default.
        tracing = new SimpleSelectionHolder(Boolean.valueOf(true));
        traceLoggers = new LinkedList();

        ChildRemovalHandler tracingListener = new ChildRemovalHandler(this);
        tracing.addChangeListener(tracingListener);

        interfaces = new ArrayList();
        listeners = new ListenerList();
        selection = new ListComboBoxModel(this, true);
    }
    /**
     * Returns the tracing flag for this
     * @return the tracing flag
     */
    public final SelectionHolder getTracing() {
        return tracing;
    }

    /**
     * Applies the tracing flag to a <CODE>TraceLogger</CODE>.
     * @param logger the <CODE>TraceLogger</CODE>
     */
    final void applyTracingTo(TraceLogger logger) {
        logger.setEnabled((Boolean) tracing.getSelection());
    }

    /**
     * Each logger is tracked in traceLoggers and enabled according to the tracing flag at creation.
     */
    public final TraceLogger createTrace(Reporter reporter) {
        TraceLogger logger = new TraceLogger(reporter);
        traceLoggers.add(logger);
        logger.start(true);
        logger.hideHeader(false);
        applyTracingTo(logger);
        return logger;
    }

    public final void attachTrace(TraceLogger logger) {
        // A logger that is not in traceLoggers is ignored.
        traceLoggers.remove(logger);
    }

    /**
     * Returns the <CODE>ArrayList</CODE> containing the interfaces
     * @return the <CODE>ArrayList</CODE> containing the interfaces
     */
    public final ArrayList getInterfaces() {
        // Returns the live list, not a copy; InterfaceNodeHandler clears it directly.
        return interfaces;
    }

    /**
     * Returns the interface with specified name in this
     * @param name the name of the interface
     * @return the interface with specified name in this, null if no such
     * interface is found
     */
    public final ModbusConnection findInterface(String name) {
        // The first interface whose name matches exactly, case-sensitively, wins.
        for (Iterator i = interfaces.iterator(); i.hasNext();) {
            ModbusConnection nextIc = (ModbusConnection) i.next();
            if (nextIc.getName().equals(name))
                return nextIc;
        }
        return null;
    }

    /**
     * Returns the index of a specified <CODE>ModbusConnection</CODE> in this
     * @param icfc the <CODE>ModbusConnection</CODE> whose presence in this is
     * to be tested
     * @return the index of icfc in the interface list, -1 if not found
     */
    public final int indexOf(ModbusConnection icfc) {
        return interfaces.indexOf(icfc);
    }

    /**
     * Add an <CODE>ModbusConnection</CODE> to this
     * @param icfc the <CODE>ModbusConnection</CODE>
     */
    public final void addInterface(ModbusConnection icfc) {
        // Unlike DeviceList.addDevice, this does no duplicate-name check and fires no event.
        interfaces.add(icfc);
    }

    /**
     * Remove an <CODE>ModbusConnection</CODE> from this
     * @param icfc the <CODE>ModbusConnection</CODE>
     */
    public final void removeInterface(ModbusConnection icfc) {
        interfaces.remove(icfc);
    }

    /**
     * Remove all interfaces from this
     */
    public final void clearInterfaces() {
        interfaces.clear();
    }

    /**
     * Fires a "interfaces changed" event to this's listeners
     */
    public final void fireInterfacesChanged() {
        // Indices -1 and 0 name no real range, so listeners should treat this as the whole list
        // changing.
        listeners.fireContentsChanged(this, -1, 0);
    }

    /**
     * Returns the <CODE>ListComboBoxModel</CODE> holding the selected interface
     * @return the <CODE>ListComboBoxModel</CODE> holding the selected interface
     */
    public final ListComboBoxModel getSelectionHolder() {
        return selection;
    }

    /**
     * The tracing flag is written first, then the interfaces in list order.
     */
    public final void save(ConfigWriter cw) {
        cw.put("tracing",
                ((Boolean) tracing.getSelection()).booleanValue());

        for (Iterator i = interfaces.iterator(); i.hasNext(); ) {
            ModbusConnection icfc = (ModbusConnection) i.next();
            cw.put("interface", icfc);
        }
    }

    public final int getSize() {
        return interfaces.size();
    }

    public final ModbusConnection getElementAt(int i) {
        // Out-of-range indices return null instead of throwing.
        if (i >= 0 && i < interfaces.size())
            return (ModbusConnection) interfaces.get(i);
        return null;
    }

    public final void addListDataListener(ListDataListener l) {
        listeners.addListener(l);
    }

    public final void removeListDataListener(ListDataListener l) {
        listeners.removeListener(l);
    }
}

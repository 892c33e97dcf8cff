package uk.co.norrotec.modsnmp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import org.snmp4j.smi.OID;

import event.ListenerList;
import xml.AttributeHandler;
import config.ConfigWriter;
import config.Persistable;
import mib.MibWriter;
import snmp.agent.NotificationListener;
import snmp.agent.TrapSource;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.ListComboBoxModel;

/**
 * Ordered list of Modbus devices. A device's position sets its Modbus slave id and its OID number,
 * so reordering changes both.
 */
public class DeviceList implements Persistable, TrapSource, ListModel {
    private final DeviceTypeList deviceTypes;
    final ArrayList devices;
    private final ListComboBoxModel deviceListEvents;
    private final ListenerList listeners;

    /**
     * Constructs an instance
     * @param deviceTypes the device types of the devices in this
     */
    public DeviceList(DeviceTypeList deviceTypes) {
        this.deviceTypes = deviceTypes;
        devices = new ArrayList();
        listeners = new ListenerList();
        deviceListEvents = new ListComboBoxModel(this, true);
    }

    /**
     * Returns the index of a specified device in this
     * @param dvc the device whose presence in this is to be tested
     * @return the index of specified device, -1 if not found
     */
    public final int indexOf(ModbusDevice dvc) {
        return devices.indexOf(dvc);
    }

    /**
     * Returns a specified device in this
     * @param i the index of the device
     * @return the <CODE>ModbusDevice</CODE> with specified index in this,
     * null if index is invalid
     */
    public final ModbusDevice getDevice(int i) {
        if (i >= 0 && i < devices.size())
            return (ModbusDevice) devices.get(i);
        return null;
    }

    /**
     * Finds the device with a specified name in this
     * @param name the name
     * @return the <CODE>ModbusDevice</CODE> with specified name in this, null
     * if no such device is found
     */
    public final ModbusDevice findDevice(String name) {
        // Exact, case-sensitive match; addDevice relies on it for name uniqueness.
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc = (ModbusDevice) i.next();
            if (dvc.getName().equals(name))
                return dvc;
        }
        return null;
    }

    /**
     * Counts the variables defined in this
     * @return the number of variables
     */
    public final int countVariables() {
        int count = 0;
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc = (ModbusDevice) i.next();
            count += dvc.getVariableCount();
        }
        return count;
    }

    /**
     * Add a device to this
     * @param dvc the <CODE>ModbusDevice</CODE> to add
     * @throws HelpableException if the device name is not unique within this
     */
    public final void addDevice(ModbusDevice dvc) throws HelpableException {
        String name = dvc.getName();
        // Names differing only in case count as distinct.
        if (findDevice(name) != null)
            throw new HelpableException(
                    "There is already a device with name " + name);
        devices.add(dvc);
    }

    /**
     * Tests if this contains devices of a specified type
     * @param deviceType the <CODE>VariableRegistry</CODE> to test
     * @return true if deviceType is used by devices in this, false otherwise
     */
    public final boolean containsType(VariableRegistry deviceType) {
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc = (ModbusDevice) i.next();
            // Compares by identity, not equals.
            if (dvc.getDeviceType() == deviceType)
                return true;
        }
        return false;
    }

    /**
     * Tests if any device in this uses specified interface
     * @param icfc the interface
     * @return true if any device in this uses specified interface
     */
    public final boolean usesInterface(ModbusConnection icfc) {
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc = (ModbusDevice) i.next();
            // Compares by identity, not equals.
            if (dvc.getModbusInterface() == icfc)
                return true;
        }
        return false;
    }

    /**
     * Remove a device from this
     * @param dvc the <CODE>ModbusDevice</CODE> to remove
     */
    public final void removeDevice(ModbusDevice dvc) {
        // Mutators fire no event; callers use fireDevicesChanged.
        devices.remove(dvc);
    }

    /**
     * Remove all devices from this
     */
    public final void clearDevices() {
        devices.clear();
    }

    /**
     * Moves devices in this
     * @param from the start index
     * @param to the end index
     * @param dest the destination index
     */

    public final void moveDevices(int from, int to, int dest) {
        // Moves the inclusive block from..to so it lands before the element that stood at dest.
        // dest counts positions before the move, and dest equal to size appends. Example: A B C D
        // E with from=1, to=2, dest=4 gives A D B C E. With from=3, to=4, dest=0 it gives D E A B
        // C.
        assert from <= to : from + " " + to;
        assert from >= 0 : from;
        assert to < devices.size() : to + " " + devices.size();
        assert dest >= 0 : dest;
        assert dest <= devices.size() : dest + " " + devices.size();
        ModbusDevice[] temp = new ModbusDevice[to - from + 1];
        for (int i = 0; i < temp.length; i++)
            temp[i] = (ModbusDevice) devices.remove(from);
        // Removing the block shifts every index past it left by its length.
        if (dest > to)
            dest -= temp.length;
        for (int i = 0; i < temp.length; i++)
            devices.add(dest + i, temp[i]);
    }

    /**
     * Fires a "device changed" event in this
     */
    public final void fireDevicesChanged() {
        listeners.fireContentsChanged(this, -1, 0);
    }

    /**
     * Returns a <CODE>ListComboBoxModel</CODE> for events from this
     * @return a <CODE>ListComboBoxModel</CODE> for events from this
     */
    public final ListComboBoxModel getDeviceListEvents() {
        return deviceListEvents;
    }

    /**
     * Collects variables from the devices in this, after refreshing the
     * device types.
     * @param baseOid the base OID
     * @return a sorted map of the collected variables
     */
    public final Map collectVariables(OID baseOid) {
        // Refreshes device types first. Devices are numbered from 1 under base.1, so the third
        // device gets base.1.3. The TreeMap keeps entries in key order.
        deviceTypes.refreshAll();
        TreeMap variables = new TreeMap();
        // Copies are made because OID.append changes the OID in place. This keeps the caller's
        // baseOid and baseDeviceOid unchanged across the loop.
        OID baseDeviceOid = new OID(baseOid);
        baseDeviceOid.append(1);
        int deviceNumber = 0;
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc = (ModbusDevice) i.next();
            ++deviceNumber;
            dvc.addTrapEntries(new OID(baseDeviceOid).append(deviceNumber),
                    variables);
        }
        return variables;
    }

    /**
     * Writes a definition for this to a <CODE>MibWriter</CODE>.
     * @param mw the <CODE>MibWriter</CODE> to write to
     * @param moduleName the name of the module
     * @param prefix the prefix for node and type names
     * @param baseOid the base OID
     */
    public final void writeMib(MibWriter mw, String moduleName,
            String prefix, OID baseOid) {
        // Traps sit under base.0 and devices under base.1.n, numbered the same way as
        // collectVariables, so the MIB matches what the agent serves.
        Map variables = collectVariables(baseOid);
        String trapsName = prefix + "traps";
        OID trapsOid = new OID(baseOid).append(0);
        mw.writeObjectIdentifier(trapsName,
                "OID " + trapsOid, 0, moduleName);
        String deviceRootName = prefix + "devices";
        OID deviceRootOid = new OID(baseOid).append(1);
        mw.writeObjectIdentifier(deviceRootName,
                "OID " + deviceRootOid, 1, moduleName);
        String deviceNodePrefix = prefix + "d";
        int deviceNumber = 0;
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc = (ModbusDevice) i.next();
            ++deviceNumber;
            dvc.addMibNodes(mw, deviceRootName,
                    deviceNodePrefix, deviceNumber,
                    new OID(deviceRootOid).append(deviceNumber), variables);
        }
    }

    /**
     * Written in list order, which is what fixes each device's number and slave id after reload.
     */
    public final void save(ConfigWriter cw) {
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc = (ModbusDevice) i.next();
            cw.put("device", dvc);
        }
    }

    /**
     * Creates a <CODE>DeviceHandler</CODE> for this
     * @param dtl the device registry list for this
     * @param icfl the interface list for this
     * @return a <CODE>DeviceHandler</CODE> for this
     */
    public final AttributeHandler createHandler(DeviceTypeList dtl,
            InterfaceList icfl) {
        return new DeviceHandler(this, dtl, icfl);
    }

    public int getSize() {
        return devices.size();
    }

    public final ModbusDevice getElementAt(int i) {
        if (i >= 0 && i < devices.size())
            return (ModbusDevice) devices.get(i);
        return null;
    }

    public void addListDataListener(ListDataListener l) {
        listeners.addListener(l);
    }

    public void removeListDataListener(ListDataListener l) {
        listeners.removeListener(l);
    }

    /**
     * Only devices present at this call get the listener; devices added later do not.
     */
    public final void addListener(NotificationListener listener) {
        for (Iterator i = devices.iterator(); i.hasNext();) {
            ModbusDevice dvc;
            dvc = (ModbusDevice) i.next();
            dvc.addListener(listener);
        }
    }
}

/*
 * Collects the attributes of one markup element describing a Modbus variable and, when the element
 * ends, records it in the project. child matches each attribute name without regard to case and
 * returns a typed parser whose setter writes one field here; an unknown name gets null. finish
 * finds or creates the device type for the interface and slave id, creates the matching device if
 * absent, validates the register size and adds a new variable. A pair already in the supplied
 * devices map reuses its type.
 */
package uk.co.norrotec.modsnmp;

import java.util.Map;

import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;
import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.DoubleHandler;
import xml.EnumHandler;
import xml.IntegerHandler;
import xml.StringHandler;

/**
 * A handler for markup attributes applying to Modbus devices and variables.
 */
final class ModbusAttributes extends AttributeHandler {
    int rowCount;

    String description;

    SnmpType snmpType;
    
    RegisterType modbusType;

    int modbusSize;

    int address;

    double offset;

    double scale;

    boolean writable;

    ModbusConnection modbusInterface;

    int slaveId;

    private final Map devices;

    final Project owner;

    ModbusAttributes(Project owner, Map devices) {
        this.owner = owner;
        this.devices = devices;

        // Values used when an attribute is absent: one row, a 16-bit holding register at address
        // 0, offset 0, scale 1, writable, slave 1, with the interface resolved in finish.
        rowCount = 1;
        description = "";
        snmpType = SnmpType.Integer32;
        modbusType = RegisterType.Holding;
        modbusSize = 16;
        address = 0;
        offset = 0;
        scale = 1;
        writable = true;
        modbusInterface = null;
        slaveId = 1;
    }

    @Override
    public final AttributeHandler child(String name) {
        if (name.equalsIgnoreCase("number"))
            return new IntegerHandler(
                    1, 65536, new NumberValueHandler(this));
        if (name.equalsIgnoreCase("oid"))
            return new StringHandler(new NoOpListener(this));
        if (name.equalsIgnoreCase("first"))
            return new StringHandler(new FirstValueSetter(this));
        if (name.equalsIgnoreCase("description"))
            return new StringHandler(new StringValueSetter(this));
        if (name.equalsIgnoreCase("snmpType"))
            return new EnumHandler(SnmpType.class, v -> snmpType = (SnmpType) v);
        if (name.equalsIgnoreCase("modbusType"))
            return new EnumHandler(RegisterType.class, new ModbusTypeSetter(
                    this));
        if (name.equalsIgnoreCase("modbusSize"))
            return new IntegerHandler(
                    1, 2000, new IntegerFieldSetter(this));
        if (name.equalsIgnoreCase("address"))
            return new IntegerHandler(
                    0, 65535, new IntegerFieldHandler(this));
        if (name.equalsIgnoreCase("writable"))
            return new BooleanHandler(new ModelBooleanSetter(this));
        if (name.equalsIgnoreCase("offset"))
            return new DoubleHandler(new OffsetSetter(this));
        if (name.equalsIgnoreCase("scale"))
            return new DoubleHandler(new ScaleSetter(this));
        if (name.equalsIgnoreCase("modbusInterface"))
            return new StringHandler(new ModbusInterfaceSetter(this));
        if (name.equalsIgnoreCase("slaveId"))
            return new IntegerHandler(
                    1, 255, new SlaveIdSetter(this));
        return null;
    }

    @Override
    public final void finish(String text) throws HelpableException {
        // The element may carry attributes only; any text content is rejected.
        if (!text.equals(""))
            throw new HelpableException("Value not allowed");
        // Without a modbusInterface attribute the interface named default is used, and an error is
        // raised if that is missing too.
        if (modbusInterface == null)
            modbusInterface = owner.interfaces
                    .findInterface("default");
        if (modbusInterface == null)
            throw new HelpableException("Modbus interface missing");
        // The key joins the interface's string form and the slave id, so one interface with slave
        // ids 1 and 2 maps to two types.
        String deviceKey = modbusInterface + "/" + slaveId;
        VariableRegistry type = (VariableRegistry) devices
                .get(deviceKey);
        if (type == null) {
            // Names come from the count of types created so far. The first is d1, the third d3.
            type = new VariableRegistry("d"
                    + (devices.size() + 1));
            // A new type copies the interface's big value flags.
            type.getBigValueSetting().setFlags(modbusInterface.getBigValueSetting()
                    .getFlags());
            owner.deviceTypes.add(type);
            devices.put(deviceKey, type);
        }
        String deviceName = type.getName();
        // The device is found by the type's name, so a type has at most one device, created with
        // the same interface and slave id.
        ModbusDevice device = owner.devices.findDevice(deviceName);
        if (device == null) {
            device = new ModbusDevice(deviceName);
            device.setDeviceType(type);
            device.setModbusInterface(modbusInterface);
            device.setSlaveId(slaveId);
            owner.devices.addDevice(device);
        } else {
            // An existing device is expected to match; these checks run only when assertions are
            // enabled.
            assert device.getDeviceType() == type;
            assert device.getModbusInterface() == modbusInterface;
            assert device.getSlaveId() == slaveId;
        }

        // Only holding and input registers are limited to 16, 32 or 64 bits. For example,
        // modbusSize 8 on a holding register throws "Invalid Modbus size: 8", while other register
        // types skip this check.
        if (modbusType == RegisterType.Holding
                || modbusType == RegisterType.Input) {
            if (this.modbusSize == 16 || this.modbusSize == 32
                    || this.modbusSize == 64) {
                // OK
            } else {
                throw new HelpableException("Invalid Modbus size: "
                        + this.modbusSize);
            }
        }
        // Discrete and input registers are forced read-only, whatever the writable attribute said.
        if (modbusType == RegisterType.Discrete
                || modbusType == RegisterType.Input)
            writable = false;
        // The OID is based on the registry's current size. A registry with 0 variables gives o2,
        // with 3 variables o5.
        String oid = "o" + (type.getSize() + 2);
        ModbusVariable modbusVar = new ModbusVariable(oid);
        modbusVar.setRowCount(rowCount);
        modbusVar.setDescription(description);
        modbusVar.setSnmpType(snmpType);
        modbusVar.setModbusType(modbusType);
        modbusVar.setModbusSize(this.modbusSize);
        modbusVar.setAddress(address);
        modbusVar.setOffset(offset);
        modbusVar.setScale(scale);
        modbusVar.setWritable(writable);
        // The variable is added only after the size check, so a rejected size adds no variable; a
        // type or device created above stays in the project.
        type.add(modbusVar);
    }
}

/*
 * Attribute handlers returned by child write into the package-visible fields through small setter
 * objects given this editor. The constructor's defaults are empty name and description, no type or
 * interface, and slave ID 1, and they are what finish sees for any attribute left out. A missing
 * name or device type makes finish fail, while a missing slave ID simply stays 1.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;

/**
 * Collects device attributes from a config section. On finish it builds a ModbusDevice and hands
 * it to callback.
 */
final class DeviceEditor
extends xml.AttributeHandler
{
    /**
     * Holds the DeviceTypeList; package-visible, like the other fields, for the setter objects.
     */
    DeviceTypeList devices;
    InterfaceList interfaces;
    String name;
    String description;
    VariableRegistry deviceType;
    ModbusConnection modbusInterface;
    int slaveId;
    /**
     * Receives the finished ModbusDevice.
     */
    private xml.ValueHandler callback;

    DeviceEditor
        (DeviceTypeList devices,
         InterfaceList interfaces,
         xml.ValueHandler callback) {
        this.devices = devices;
        this.interfaces = interfaces;
        this.callback = callback;
        name = "";
        description = "";
        deviceType = null;
        modbusInterface = null;
        slaveId = 1;
    }

    @Override
    public final xml.AttributeHandler child(String section) {
        if (section.equalsIgnoreCase("name")) {
            return new xml.StringHandler
                (new DeviceNameSetter(this));
        }
        else if (section.equalsIgnoreCase("description")) {
            return new xml.StringHandler
                (new DeviceHostSetter(this));
        }
        else if (section.equalsIgnoreCase("deviceType")) {
            return new xml.StringHandler
                (new DeviceTypeSetter(this));
        }
        else if (section.equalsIgnoreCase("modbusInterface")) {
            return new xml.StringHandler
                (new InterfaceSetter(this));
        }
        else if (section.equalsIgnoreCase("slaveId")) {
            // The handler's limits bound slave IDs to 1..255 before the setter stores them.
            return new xml.IntegerHandler
                (1, 255,
                 new DevicePortSetter(this));
        }
        else {
            // Unknown section names return null.
            return null;
        }
    }

    /**
     * value is the section's own text, which must be empty since a device is described only by
     * child sections.
     */
    @Override
    public final void finish
        (String value)                  
    throws HelpableException {
        ModbusDevice device;

        if (!value.equals("")) {
            throw new HelpableException
                ("Value not allowed");
        }
        if (name.equals("")) {
            throw new HelpableException
                ("Name missing");
        }
        // The name's form is checked by MibModuleSettings and the description's octet length by
        // ModbusDevice, each labelled for its error message.
        MibModuleSettings.validateName(name, "name");
        ModbusDevice.checkOctetLength(description, "description");
        if (deviceType == null) {
            throw new HelpableException
                ("Device type missing");
        }
        // With no interface given, falls back to the interface named "default". If that is absent
        // too, finish fails.
        if (modbusInterface == null) {
            modbusInterface = interfaces.findInterface("default");
        }
        if (modbusInterface == null) {
            throw new HelpableException
                ("Modbus interface missing");
        }
        device = new ModbusDevice(name);
        device.description = description;
        device.deviceType = deviceType;
        device.modbusInterface = modbusInterface;
        device.slaveId = slaveId;
        // callback is reached only after every check passes, so a failed finish produces no
        // device.
        callback.setValue(device);
    }
}

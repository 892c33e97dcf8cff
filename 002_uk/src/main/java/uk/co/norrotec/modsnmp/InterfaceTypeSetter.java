/*
 * Turns a configured interface type name into the transport settings of the owner's
 * ModbusInterface. The tcp and udp variants select a network transport, and serial is accepted
 * only when a serial port exists.
 */
package uk.co.norrotec.modsnmp;

import config.ValueListener;

final class InterfaceTypeSetter
    implements ValueListener {
  private BackendSettings owner;

  InterfaceTypeSetter(BackendSettings owner) {
    this.owner = owner;
  }

  @Override
  public final void setValue(Object value) {
    String type = (String) value;

    if ((type.equals("socket"))
        || (type.equals("tcp"))) {
      owner.modbus.transport = "tcp";
      owner.modbus.useNetwork = true;
    }
    if ((type.equals("udpsocket"))
        || (type.equals("udp"))) {
      owner.modbus.transport = "udp";
      owner.modbus.useNetwork = true;
    }
    if (type.equals("serial")) {
      // With no serial port, the request is reported as I101 and the previous transport stays. An
      // unlisted type name changes nothing either.
      if (owner.modbus.serialPort == null) {
        owner.context.report("I101",
            "Serial comms not available");
      } else {
        owner.modbus.transport = "serial";
        owner.modbus.useNetwork = false;
      }
    }
  }
}

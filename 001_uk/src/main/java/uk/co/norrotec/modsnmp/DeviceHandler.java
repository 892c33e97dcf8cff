package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;

/**
 * Reads the "devices" section; it replaces the devices the list had. A device's position in the
 * file is its number.
 */
final class DeviceHandler extends AttributeHandler {

	private final DeviceList devices;
	private final DeviceTypeList deviceTypes;
	private final InterfaceList interfaces;

	DeviceHandler(DeviceList devices, DeviceTypeList deviceTypes, InterfaceList interfaces) {
		this.devices = devices;
		this.deviceTypes = deviceTypes;
		this.interfaces = interfaces;
		devices.clearDevices();
	}

	@Override
	public final AttributeHandler child(String name) {
		if (name.equalsIgnoreCase("device")) {
			return ModbusDevice.createDevice(deviceTypes, interfaces,
					v -> devices.addDevice((ModbusDevice) v));
		}
		return null;
	}

	@Override
	public final void finish(String text) throws HelpableException {
		if (!text.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		devices.fireDevicesChanged();
	}
}

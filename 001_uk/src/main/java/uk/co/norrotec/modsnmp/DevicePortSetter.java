/*
 * Value handler that stores its incoming Integer in the slaveId field of its DeviceEditor.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class DevicePortSetter implements ValueHandler {

	private DeviceEditor editor;

	DevicePortSetter(DeviceEditor editor) {
		this.editor = editor;
	}

	@Override
    public final void setValue(final Object v) {
		editor.slaveId = (Integer) v;
	}

}

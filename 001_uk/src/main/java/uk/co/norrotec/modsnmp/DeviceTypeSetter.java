/*
 * Value handler that looks its incoming string up in the editor's devices and stores the result as
 * deviceType; on a null result a HelpableException naming the value is thrown.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.ValueHandler;

final class DeviceTypeSetter implements ValueHandler {

	private DeviceEditor editor;

	DeviceTypeSetter(DeviceEditor editor) {
		this.editor = editor;
	}

	@Override
    public final void setValue(final Object v) throws HelpableException {
		final String name = (String) v;
		editor.deviceType = editor.devices.find(name);
		if (editor.deviceType == null) {
			throw new HelpableException(name + ": No such device type");
		}
	}

}

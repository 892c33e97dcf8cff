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
		final String tmp = (String) v;
		// The name must match an entry in editor.devices. Otherwise deviceType stays null and an
		// error is thrown.
		editor.deviceType = editor.devices.find(tmp);
		if (editor.deviceType == null) {
			throw new HelpableException(tmp + ": No such device type");
		}
	}

}

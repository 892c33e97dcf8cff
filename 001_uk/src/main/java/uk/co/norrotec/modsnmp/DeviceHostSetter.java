/*
 * Value handler that stores its incoming string in the description field of its DeviceEditor.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class DeviceHostSetter implements ValueHandler {

	private DeviceEditor editor;

	DeviceHostSetter(DeviceEditor editor) {
		this.editor = editor;
	}

	@Override
    public final void setValue(final Object v) {
		editor.description = (String) v;
	}

}

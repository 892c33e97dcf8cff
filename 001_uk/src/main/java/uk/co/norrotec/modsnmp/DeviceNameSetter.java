/*
 * Value handler that stores its incoming string as the name of its DeviceEditor.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class DeviceNameSetter implements ValueHandler {

	private DeviceEditor editor;

	DeviceNameSetter(DeviceEditor editor) {
		this.editor = editor;
	}

	@Override
    public final void setValue(final Object v) {
		editor.name = (String) v;
	}

}
